package com.xuhao.android.imm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.xuhao.android.lib.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receiver that forwards connectivity changes to registered listeners as a connected or
 * disconnected flag.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private List<NetworkChangeListener> mNetListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Would throw if the intent has no action; other actions are ignored.
        if (intent.getAction()
                .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean netWorkState = NetworkUtils.isConnected(context);
            if (mNetListeners != null && !mNetListeners.isEmpty()) {
                // Iteration does not hold the lock used by add and remove, so changing the list
                // during dispatch can throw ConcurrentModificationException.
                for (NetworkChangeListener listener : mNetListeners) {
                    if (listener != null) {
                        listener.onNetworkChange(netWorkState);
                    }
                }
            }
        }
    }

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
