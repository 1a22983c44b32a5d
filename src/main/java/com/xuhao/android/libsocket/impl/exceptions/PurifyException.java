package com.xuhao.android.libsocket.impl.exceptions;

/**
 * Disconnect reason when the app has stayed in the background longer than the options'
 * background live time; the connection comes back when the app returns to the foreground.
 */
public class PurifyException extends RuntimeException {
    /**
     * ReconnectionManager ignores this type by default, so this disconnect triggers no reconnect.
     */
    public PurifyException(String message) {
        super(message);
    }
}
