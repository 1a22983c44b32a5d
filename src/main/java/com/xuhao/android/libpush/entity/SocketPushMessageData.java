package com.xuhao.android.libpush.entity;

/**
 * A push message as the socket delivers it (cmd 5008): the JSON that the base64 "body" of the
 * frame's data decodes to, read with Gson.
 */
public class SocketPushMessageData {
    /**
     * Gson fills fields by name, so each field name must equal its JSON key. A key missing from
     * the JSON leaves the field null.
     */
    private String msgId;
    private String title;
    private String message;
    private String action;
    private String extraMsg;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
