/*
 * On a heartbeat message, calls pulse on the connection's pulse manager, then posts a sticky
 * SocketConnectEvent with the current connection info and options.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 心跳处理类
 */
public class PulsePostHandler extends AbsSocketResponse {

    public PulsePostHandler(Context context, IConnectionManager connectionManager) {
        super(context, connectionManager);
    }

    public void handle(SocketResponse socketResponse) {
        mConnectionManager.getPulseManager().pulse();
        //心跳时发送更新连接通知
        SocketConnectEvent updateEvent = new SocketConnectEvent(mConnectionManager.getConnectionInfo(), mConnectionManager.getOption());
        // Sticky, so subscribers that register later still get the latest values; each heartbeat
        // replaces the earlier sticky event of this type.
        EventBus.getDefault().postSticky(updateEvent);
    }
}
