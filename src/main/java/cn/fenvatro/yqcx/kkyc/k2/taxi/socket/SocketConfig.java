/*
 * Pairs a socket endpoint with its OkSocket options behind read-only getters. The taxi presenter
 * removes any sticky SocketConfig event from the default EventBus whenever its connection drops or
 * fails to connect.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.socket;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;

public class SocketConfig {
    private OkSocketOptions mOkOptions;
    private ConnectionInfo mConnectionInfo;

    public SocketConfig(ConnectionInfo connectionInfo, OkSocketOptions okOptions) {
        this.mConnectionInfo = connectionInfo;
        this.mOkOptions = okOptions;
    }

    public OkSocketOptions getOkOptions() {
        return mOkOptions;
    }

    public ConnectionInfo getConnectionInfo() {
        return mConnectionInfo;
    }
}
