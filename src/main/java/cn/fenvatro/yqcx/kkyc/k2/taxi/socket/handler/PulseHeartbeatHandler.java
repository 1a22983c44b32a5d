/*
 * Answers a server heartbeat message by pulsing the connection's pulse manager. It then posts the
 * connection's current info and options as a sticky EventBus event, so subscribers that register
 * later still receive the latest SocketConfig.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket.handler;

import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketConfig;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.greenrobot.eventbus.EventBus;

public class PulseHeartbeatHandler extends AbsSocketResponse {

    public PulseHeartbeatHandler(Context context, IConnectionManager manager) {
        super(context, manager);
    }

    /**
     * 心跳:发送pulse并通过EventBus发布当前连接信息
     */
    public void handlePulse(SocketResponse response) {
        mConnectionManager.getPulseManager().pulse();
        // A sticky post keeps only the newest SocketConfig of this type, replacing the one posted
        // at the previous heartbeat.
        EventBus.getDefault().postSticky(new SocketConfig(mConnectionManager.getConnectionInfo(), mConnectionManager.getOption()));
    }
}
