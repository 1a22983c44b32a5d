/*
 * Unchecked exception that carries the target of a server redirect; RedirectHandler passes one to
 * disConnect after registering this class with the reconnection manager. Only the ConnectionInfo
 * constructor sets the target; every other constructor leaves it null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;

public class RedirectException extends RuntimeException {

    public RedirectException(ConnectionInfo connectionInfo) {
        mRedirectConnectionInfo = connectionInfo;
    }

    public RedirectException() {
    }

    public RedirectException(String message) {
        super(message);
    }

    public RedirectException(String message, Throwable cause) {
        super(message, cause);
    }

    public RedirectException(Throwable cause) {
        super(cause);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected RedirectException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Redirect target, public and mutable; null unless built with the ConnectionInfo constructor.
     */
    public ConnectionInfo mRedirectConnectionInfo;
}
