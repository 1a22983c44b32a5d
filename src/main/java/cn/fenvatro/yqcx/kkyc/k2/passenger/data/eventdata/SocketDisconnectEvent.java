package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;

/**
 * Posted when the passenger long connection dropped, with its address. (The taxi socket posts its
 * own taxi.socket.SocketDisconnectEvent.)
 */
public class SocketDisconnectEvent {
    /**
     * Stored as given, with no null check.
     */
    private ConnectionInfo mConnectionInfo;

    public SocketDisconnectEvent(ConnectionInfo connectionInfo) {
        this.mConnectionInfo = connectionInfo;
    }
}
