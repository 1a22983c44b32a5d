package com.xuhao.android.im.socket;

import android.app.Application;
import android.content.Context;

import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.sdk.bean.ReceiveOrg;
import com.xuhao.android.im.sdk.bean.SendOrg;
import com.xuhao.android.im.sdk.interfaces.OkIMReceiver;
import com.xuhao.android.im.type.Command;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

/**
 * The IM long connection over libsocket: connects to the chat server, writes SendOrg frames, reads
 * ReceiveOrg frames and hands them and the connection events to the OkIMReceiver (main thread).
 */
public class SocketManager {

    private static final String TAG = "SocketManager";

    private static final SocketManager INSTANCE = new SocketManager();

    private Context mContext;

    private IConnectionManager mManager;

    private OkIMReceiver mReceiver;

    /**
     * One shared adapter, so unRegisterReceiver in connectToServer removes exactly what
     * registerReceiver added. Each callback checks mReceiver because setReceiver may not have run
     * yet or may have been given null.
     */
    private final SocketActionAdapter mAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            if (mReceiver != null) {
                mReceiver.onConnected(info, action);
            }
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            if (mReceiver != null) {
                mReceiver.onConnectionFailed(info, action, e);
            }
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            if (mReceiver != null) {
                mReceiver.onDisconnected(info, action, e);
            }
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Frames are not filtered by command here: every frame read, heartbeat answers
            // included, reaches the receiver.
            ReceiveOrg receiveOrg = ReceiveOrg.parse(data.getBodyBytes());
            Logger.info(TAG, "receive msg:" + receiveOrg);
            if (mReceiver != null) {
                mReceiver.onTalkingMsgReceive(receiveOrg);
            }
        }
    };

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /**
     * usePaxOk concerns the HTTP side only (OkIM sets PaxOk up itself).
     */
    public void init(Application app, boolean isDebug, boolean usePaxOk) {
        // Keeps the application context because this singleton outlives any activity; startPulse
        // needs it to build the PULSE frame.
        mContext = app.getApplicationContext();
        OkSocket.initialize(app, isDebug);
    }

    /**
     * Connects to host:port; a connection to another address is closed first.
     */
    public void connectToServer(String host, int port) {
        ConnectionInfo info = new ConnectionInfo(host, port);
        // Only a different address closes the old connection. The adapter is unregistered first,
        // so that connection's disconnect event does not reach the receiver.
        if (mManager != null && !info.equals(mManager.getConnectionInfo())) {
            mManager.unRegisterReceiver(mAdapter);
            mManager.disConnect();
        }
        mManager = OkSocket.open(info);
        mManager.registerReceiver(mAdapter);
        // For the same address an existing live connection is kept and not reconnected.
        if (!mManager.isConnect()) {
            mManager.connect();
        }
    }

    public void disConnectFromServer() {
        // Does nothing without a manager or an open connection; mManager is kept for the next
        // connectToServer.
        if (mManager != null && mManager.isConnect()) {
            mManager.disConnect();
        }
    }

    public void send(SendOrg sendOrg) {
        // Before the first connectToServer the frame is dropped with only a log line; nothing is
        // queued.
        if (mManager != null) {
            mManager.send(sendOrg);
        } else {
            Logger.error(TAG, "send before connect:" + sendOrg);
        }
    }

    /**
     * Starts the heartbeat (PULSE frames); the server answers each with PULSE_ACK.
     */
    public void startPulse() {
        // Does nothing until connectToServer has run. init must have run too, since the pulse
        // frame is built from mContext.
        if (mManager != null) {
            SendOrg pulse = new SendOrg(mContext);
            pulse.setCmdCode(Command.PULSE);
            mManager.getPulseManager().setPulseSendable(pulse);
            mManager.getPulseManager().pulse();
        }
    }

    /**
     * The server answered a heartbeat.
     */
    public void startFeed() {
        // Call this on each PULSE_ACK so the pulse manager counts the beat as answered.
        if (mManager != null) {
            mManager.getPulseManager().feed();
        }
    }

    public void setReceiver(OkIMReceiver receiver) {
        mReceiver = receiver;
    }

    public boolean isConnectToServer() {
        return mManager != null && mManager.isConnect();
    }
}
