package com.xuhao.android.libsocket.sdk.connection;

import com.xuhao.android.libsocket.impl.PulseManager;
import com.xuhao.android.libsocket.impl.ReconnectionManager;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

/**
 * One long connection, as returned by OkSocket.open: the same instance for the same address.
 */
public interface IConnectionManager {

    /**
     * Connects in the background; the outcome reaches the receivers as onSocketConnectionSuccess or
     * onSocketConnectionFailed. Does nothing while connecting or connected.
     */
    void connect();

    /**
     * Closes the connection on purpose; receivers get onSocketDisconnection with a null exception.
     */
    void disConnect();

    /**
     * Closes the connection for the given reason, which receivers get in onSocketDisconnection.
     */
    void disConnect(Exception e);

    /**
     * Queues a frame for the writer thread; frames sent while not connected are dropped.
     */
    IConnectionManager send(ISendable sendable);

    /**
     * Null and adapters already registered are ignored. Events arrive on the main thread.
     */
    void registerReceiver(SocketActionAdapter adapter);

    void unRegisterReceiver(SocketActionAdapter adapter);

    /**
     * This is false while connecting, and true from a successful connect until close.
     */
    boolean isConnect();

    /**
     * A close stops the heartbeat; ConnectionManagerImpl never calls pulse() itself.
     */
    PulseManager getPulseManager();

    /**
     * The reconnection manager is registered as a receiver from the start.
     */
    ReconnectionManager getReconnectionManager();

    /**
     * The new options apply from the next heartbeat wait and background check.
     */
    void option(OkSocketOptions okOptions);

    OkSocketOptions getOption();

    ConnectionInfo getConnectionInfo();

    /**
     * Changes the address used by the next connect().
     */
    void switchConnectionInfo(ConnectionInfo info);

    /**
     * Whether OkSocket keeps this manager for later open() calls after it disconnects.
     */
    void setIsConnectionHolder(boolean isHold);
}
