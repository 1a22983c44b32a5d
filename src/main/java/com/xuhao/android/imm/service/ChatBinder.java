/*
 * Lets a bound client register one share-location observer, one location observer and a list of
 * chat listeners on a ChatService. Each method forwards to the service held from construction.
 * Each does nothing, or returns null, when that service is null. onDestory fans the destroy call
 * out to every listener the service currently lists.
 */
package com.xuhao.android.imm.service;

import android.os.Binder;

import com.xuhao.android.imm.sdk.ChatListener;
import com.xuhao.android.imm.sdk.OtherLocationCallback;
import com.xuhao.android.imm.sdk.ShareLocationMessageCallback;
import com.xuhao.android.imm.utils.CommonUtils;

import java.util.List;

public class ChatBinder extends Binder implements IChatBinder {

    /**
     * Set once by the constructor and may be null, which turns every call here into a no-op.
     */
    private ChatService mService;

    public ChatBinder(ChatService service) {
        mService = service;
    }

    @Override
    public void registerObserver(ShareLocationMessageCallback observer) {
        if (mService != null) {
            mService.setObserver(observer);
        }
    }

    @Override
    public void unregisterObserver() {
        if (mService != null) {
            // Unregistering sets the single observer slot to null rather than removing a
            // particular instance.
            mService.setObserver(null);
        }
    }

    @Override
    public void registerLocationObserver(OtherLocationCallback locationObserver) {
        if (mService != null) {
            mService.setLocationObserver(locationObserver);
        }
    }

    @Override
    public void unregisterLocationObserver() {
        if (mService != null) {
            mService.setLocationObserver(null);
        }
    }

    @Override
    public void addListener(ChatListener listener) {
        if (mService != null) {
            mService.addChatListener(listener);
        }
    }

    @Override
    public void removeListener(ChatListener listener) {
        if (mService != null) {
            mService.removeListener(listener);
        }
    }

    @Override
    public void clearListener() {
        if (mService != null) {
            mService.clearListener();
        }
    }

    @Override
    public List<ChatListener> getListeners() {
        // Callers must handle null, returned when no service was given.
        return mService != null ? mService.getChatListeners() : null;
    }

    @Override
    public void onDestory() {
        // The emptiness check covers a null or empty list before looping, and listeners are told
        // in the list's order.
        if (mService != null && !CommonUtils.isEmpty2(mService.getChatListeners())) {
            for (ChatListener listener : mService.getChatListeners()) {
                listener.onDestory();
            }
        }
    }
}
