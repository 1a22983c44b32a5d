/*
 * Declares the calls a bound client uses to manage observers and chat listeners on the chat
 * service.
 */
package com.xuhao.android.imm.service;

import com.xuhao.android.imm.sdk.ChatListener;
import com.xuhao.android.imm.sdk.OtherLocationCallback;
import com.xuhao.android.imm.sdk.ShareLocationMessageCallback;

import java.util.List;

public interface IChatBinder {

    void registerObserver(ShareLocationMessageCallback observer);

    /**
     * Takes no argument because ChatBinder clears the one observer slot, whatever it holds.
     */
    void unregisterObserver();

    void registerLocationObserver(OtherLocationCallback alwaysShareLocationObserver);

    void unregisterLocationObserver();

    void addListener(ChatListener listener);

    void removeListener(ChatListener listener);

    void clearListener();

    List<ChatListener> getListeners();

    /**
     * In ChatBinder this calls onDestory on each listener but leaves them registered.
     */
    void onDestory();
}
