package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;

/**
 * Posted (sticky) when the long connection is up and with each heartbeat: its address and options.
 */
public class SocketConnectEvent {
    private ConnectionInfo mConnectionInfo;
    private OkSocketOptions mOkOptions;

    /**
     * Both are kept as given. Because the event is sticky, the last one posted carries the latest
     * address and options to late subscribers.
     */
    public SocketConnectEvent(ConnectionInfo connectionInfo, OkSocketOptions okOptions) {
        this.mConnectionInfo = connectionInfo;
        this.mOkOptions = okOptions;
    }

    public ConnectionInfo getConnectionInfo() {
        return mConnectionInfo;
    }

    public OkSocketOptions getOkOptions() {
        return mOkOptions;
    }
}
