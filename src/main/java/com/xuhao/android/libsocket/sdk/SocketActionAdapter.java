package com.xuhao.android.libsocket.sdk;

import android.content.Context;

import com.xuhao.android.libsocket.interfaces.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;

/**
 * Receiver of a connection's events, registered with IConnectionManager.registerReceiver. Every
 * method is called on the main thread; override those needed. A null exception in
 * onSocketDisconnection means the connection was closed on purpose.
 */
public abstract class SocketActionAdapter {

    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
    }

    /**
     * e is the exception from the connect attempt; ConnectionManagerImpl never passes null.
     */
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /**
     * On a non-null exception the ReconnectionManager reconnects, unless its type is ignored.
     */
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
    }

    /**
     * This is called once for each frame read.
     */
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
    }

    /**
     * This is called after the frame was written and flushed, not when the peer received it.
     */
    public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
    }

    /**
     * Heartbeats are reported here instead of through onSocketWriteResponse.
     */
    public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
    }
}
