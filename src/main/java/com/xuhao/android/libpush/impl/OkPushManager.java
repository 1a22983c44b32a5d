/*
 * Singleton entry point that wires a push channel into the app. setPushProcess stores the channel
 * in PushConfig, saves the app code from manifest meta-data, initialises the channel and triggers
 * a device report. registerSocketPush opens a socket connection whose incoming data goes to one
 * shared SocketReadHandler.
 */
package com.xuhao.android.libpush.impl;

import android.app.Application;

import cn.xuhao.android.lib.util.AppUtils;

import com.xuhao.android.libpush.impl.socket.SocketReadHandler;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

public class OkPushManager {
    private static OkPushManager instance = null;
    private IOkPushProcess pushProcess;
    private IConnectionManager mConnectionManager;
    private SocketReadHandler socketListener = new SocketReadHandler();
    private Application mApplication;


    /**
     * Picks up whatever channel PushConfig already holds, which is null if none was set.
     */
    private OkPushManager(Application application) {
        mApplication = application;
        pushProcess = PushConfig.getInstance().getIOkPushProcess();
    }

    public IOkPushProcess getIOkPushProcess(){
        return pushProcess;
    }

    /**
     * Only the first call's Application is kept; later arguments are ignored.
     */
    public static OkPushManager getInstance(Application application) {
        if (instance == null) {
            synchronized (OkPushManager.class) {
                if (instance == null) {
                    instance = new OkPushManager(application);
                }
            }
        }
        return instance;
    }

    public void setPushProcess(IOkPushProcess pushProcess) {
        if (pushProcess == null) {
            throw new NullPointerException("null push process");
        }
        PushConfig.getInstance().setIOkPushProcess(pushProcess);
        this.pushProcess = pushProcess;
        // PushPreferences.init must have run before this, since its preferences field is otherwise
        // null.
        PushPreferences.setPushAppCode(AppUtils.getMetaData(mApplication, "PUSH_APP_CODE"));
        pushProcess.init(mApplication);
        // An empty token makes syncPushDevice fall back to the stored token.
        PushSyncManager.getInstance(mApplication).syncPushDevice("", PushConfig.getInstance().getChannel());
    }

    /**
     * Detaches the listener from any earlier connection before opening a new one, so repeated
     * calls do not leave it receiving from both connections.
     */
    public void registerSocketPush(ConnectionInfo connectionInfo) {
        if (mConnectionManager != null && socketListener != null) {
            mConnectionManager.unRegisterReceiver(socketListener);
        }
        mConnectionManager = OkSocket.open(connectionInfo);
        mConnectionManager.registerReceiver(socketListener);
    }

}
