package com.xuhao.android.libsocket.sdk.bean;

/**
 * One frame as read from the socket: the fixed-length header (holding the body length) and the body.
 */
public class OriginalData {
    /**
     * The header as received: 4 big-endian bytes whose value equals the body length.
     */
    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
