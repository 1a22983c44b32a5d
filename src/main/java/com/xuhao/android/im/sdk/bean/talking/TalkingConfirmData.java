package com.xuhao.android.im.sdk.bean.talking;

import com.google.gson.annotations.Expose;

/**
 * Acknowledgement body: the message it confirms and the server (or receiver) time.
 */
public class TalkingConfirmData {
    @Expose
    private String msgId;
    @Expose
    private long timeStamp;

    /**
     * msgId must be the msgId of the confirmed message, the key TalkingMsgData uses for equality.
     */
    public TalkingConfirmData(String msgId, long timeStamp) {
        this.msgId = msgId;
        this.timeStamp = timeStamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
