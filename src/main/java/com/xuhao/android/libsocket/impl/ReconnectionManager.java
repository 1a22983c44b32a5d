package com.xuhao.android.libsocket.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a connection back after it dropped or failed to connect. A disconnect on purpose (no
 * exception) or for an ignored exception type (PurifyException, and whatever addIgnoreException
 * adds) is left alone. The n-th consecutive attempt waits n times RECONNECT_INTERVAL; from the
 * second consecutive failure on, attempts alternate to the backup address when one is set.
 */
public class ReconnectionManager extends SocketActionAdapter {
    /**
     * The n-th consecutive failure waits n times this. For example, the third waits 30 s.
     */
    private static final long RECONNECT_INTERVAL = 10 * 1000;

    private final ConnectionManagerImpl mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Class<? extends Exception>> mIgnoreExceptions = new ArrayList<>();
    private int mFailedTimes;

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            // An established connection is left alone. connect() itself does nothing while an
            // attempt runs.
            if (!mManager.isConnect()) {
                mManager.connect();
            }
        }
    };

    ReconnectionManager(ConnectionManagerImpl manager) {
        mManager = manager;
        // A background disconnect must not reconnect; returning to the foreground does that.
        mIgnoreExceptions.add(PurifyException.class);
    }

    public synchronized void addIgnoreException(Class<? extends Exception> exceptionClass) {
        mIgnoreExceptions.add(exceptionClass);
    }

    private synchronized boolean isIgnored(Exception e) {
        for (Class<? extends Exception> c : mIgnoreExceptions) {
            // isInstance also matches subclasses of an ignored type.
            if (c.isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    void cancel() {
        mHandler.removeCallbacks(mReconnect);
    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
        // After a success, the next failure waits a single interval again.
        mFailedTimes = 0;
    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
        // A lost connection always waits one fixed interval, however many attempts failed before.
        if (e == null || isIgnored(e)) {
            return;
        }
        schedule(RECONNECT_INTERVAL);
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
        // A failure with a null exception still counts.
        if (e != null && isIgnored(e)) {
            return;
        }
        mFailedTimes++;
        ConnectionInfo backup = info.getBackupInfo();
        // Example with main A and backup B: the 1st failure retries A after 10 s, the 2nd switches
        // to B after 20 s, and the 3rd switches back to A after 30 s.
        if (mFailedTimes >= 2 && backup != null) {
            // The current address becomes the backup of the backup, so attempts alternate.
            ConnectionInfo next = new ConnectionInfo(backup.getIp(), backup.getPort());
            next.setBackupInfo(new ConnectionInfo(info.getIp(), info.getPort()));
            mManager.switchConnectionInfo(next);
        }
        schedule(RECONNECT_INTERVAL * mFailedTimes);
    }

    private void schedule(long delay) {
        // At most one reconnect stays pending.
        cancel();
        mHandler.postDelayed(mReconnect, delay);
    }
}
