package com.xuhao.android.im.sdk.interfaces;

import com.xuhao.android.im.sdk.bean.ReceiveOrg;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;

import java.util.List;

/**
 * What the socket delivers to the chat layer, on the main thread.
 */
public interface OkIMReceiver {

    /**
     * SocketManager calls only the single-frame form below, once for each frame read.
     */
    void onTalkingMsgReceive(List<ReceiveOrg> list);

    void onTalkingMsgReceive(ReceiveOrg receiveOrg);

    void onConnected(ConnectionInfo info, String action);

    void onDisconnected(ConnectionInfo info, String action, Exception e);

    void onConnectionFailed(ConnectionInfo info, String action, Exception e);
}
