/*
 * Acknowledges a server message by sending a ConfirmRq that echoes its msgId and cmd back over the
 * same connection. Messages without a msgId get no acknowledgement.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.ConfirmRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

/**
 * 确认处理类
 */
public class ConfirmHandler extends AbsSocketResponse {

    public ConfirmHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        String msgId = socketResponse.getMsgId();
        int cmd = socketResponse.getCmd();
        // Empty is also what parse leaves when the data is not a JSON object or has no msgId.
        if (TextUtils.isEmpty(msgId)) return;

        ConfirmRq confirmRq = new ConfirmRq(mContext);
        confirmRq.setMsgId(msgId);
        confirmRq.setCmd(cmd);
        // With no connection manager the acknowledgement is dropped without error.
        if (mConnectionManager != null) {
            mConnectionManager.send(confirmRq);
        }
    }
}
