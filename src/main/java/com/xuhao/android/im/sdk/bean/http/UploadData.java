package com.xuhao.android.im.sdk.bean.http;

/**
 * Reply of the IM file upload: code 0 means the file was taken and the message sent.
 */
public class UploadData {
    public long time;
    /**
     * Only code 0 means the file was taken and the message sent.
     */
    public int code;
    public String msg;
}
