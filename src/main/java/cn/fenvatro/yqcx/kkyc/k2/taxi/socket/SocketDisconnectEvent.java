/*
 * Event that the taxi presenter posts on the default EventBus after any non-redirect disconnect,
 * carrying the dropped connection's endpoint.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;

public class SocketDisconnectEvent {
    private ConnectionInfo mConnectionInfo;

    public SocketDisconnectEvent(ConnectionInfo connectionInfo) {
        this.mConnectionInfo = connectionInfo;
    }
}
