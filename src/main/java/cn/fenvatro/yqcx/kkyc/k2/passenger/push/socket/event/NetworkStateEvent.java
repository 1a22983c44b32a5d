package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.event;

/**
 * Posted on every connectivity broadcast: the network type (NetWorkStateReceiver.NETWORK_*) and
 * whether it is connected.
 */
public class NetworkStateEvent {
    private int mNetworkState;
    private boolean mConnected;

    public NetworkStateEvent(int networkState, boolean connected) {
        this.mNetworkState = networkState;
        this.mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
