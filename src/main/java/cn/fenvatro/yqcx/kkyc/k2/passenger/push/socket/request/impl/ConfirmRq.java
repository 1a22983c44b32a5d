/*
 * Builds the body of a confirmation message sent under fixed command 313. The body carries the
 * message id and command number given to the setters, which must be called first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.AbsRequest;
import cn.xuhao.android.lib.utils.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ConfirmRq extends AbsRequest
{
    private int mCmd;
    private String mMsgId;

    public ConfirmRq(Context context)
    {
        super(context);
    }

    @Override
    protected int getCmd()
    {
        return 313;
    }

    @Override
    protected JsonElement getDataBody()
    {
        JsonObject data = new JsonObject();

        data.addProperty("msgId",mMsgId);
        // The command number is sent as a JSON string, not a number: setCmd(7) gives "cmd":"7",
        // and an unset value gives "0".
        data.addProperty("cmd",mCmd+"");

        Logger.d("ConfirmRq",data.toString());

        return data;
    }

    public void setCmd(int cmd)
    {
        mCmd = cmd;
    }

    public void setMsgId(String msgId)
    {
        mMsgId = msgId;
    }
}
