/*
 * Acknowledgement request sent as command 313; callers set the message id and the acknowledged
 * command before it is parsed.
 */
package com.xuhao.android.libpush.impl.socket;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * ConfirmRq
 */
public class ConfirmRq extends AbsRequest {

    private int mCmd;

    private String mMsgId;

    public ConfirmRq(Context context) {
        super(context);
    }

    @Override
    protected JsonElement getDataBody() {
        JsonObject dataBody = new JsonObject();
        dataBody.addProperty("msgId", mMsgId);
        // The command is sent as a string, so 5008 goes out as "5008".
        dataBody.addProperty("cmd", "" + mCmd);
        return dataBody;
    }

    @Override
    protected int getCmd() {
        return 313;
    }

    public void setCmd(int cmd) {
        mCmd = cmd;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }
}
