/*
 * Passes connectivity-change broadcasts on to the registered listeners. It works out the connected
 * state once per broadcast and gives the same value to each listener. Broadcasts with any other
 * action are ignored. Listeners are kept in a copy-on-write list, so they can be registered from
 * other threads while a broadcast is being dispatched.
 */
package com.xuhao.android.imm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.xuhao.android.lib.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    private List<NetworkChangeListener> mNetListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction()
                .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean netWorkState = NetworkUtils.isConnected(context);
            if (mNetListeners != null && !mNetListeners.isEmpty()) {
                // Iteration runs over a snapshot of the list, so listeners may be added or
                // removed during dispatch.
                for (NetworkChangeListener listener : mNetListeners) {
                    // addNetListener does not reject null, so null entries are skipped here.
                    if (listener != null) {
                        listener.onNetworkChange(netWorkState);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per broadcast.
     * removeNetListener drops only the first matching entry.
     */
    public void addNetListener(final NetworkChangeListener listener) {
        if (mNetListeners != null) {
            synchronized (mNetListeners) {
                mNetListeners.add(listener);
            }
        }
    }

    public void removeNetListener(final NetworkChangeListener listener) {
        if (mNetListeners != null) {
            synchronized (mNetListeners) {
                mNetListeners.remove(listener);
            }
        }
    }
}
