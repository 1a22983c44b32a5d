/*
 * Callback for network changes; the flag carries the new connected state.
 */
package com.xuhao.android.imm.receiver;

public interface NetworkChangeListener {
    void onNetworkChange(boolean networkState);
}
