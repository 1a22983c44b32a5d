package com.xuhao.android.libsocket.interfaces;

import com.xuhao.android.libsocket.sdk.bean.ISendable;

/**
 * A heartbeat frame, sent by the PulseManager at the options' pulse frequency.
 */
public interface IPulseSendable extends ISendable {
}
