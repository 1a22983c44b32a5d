package com.xuhao.android.libshare;

import cn.xuhao.android.lib.utils.Logger;

/**
 * Static wrappers over Logger that log every share message under the single tag "share_util_log"
 * at info, error, debug or warning level; errorWithCause also passes the throwable along.
 */
public class ShareLog {

    public static void i(String message) {
        Logger.i("share_util_log", message);
    }

    public static void e(String message) {
        Logger.e("share_util_log", message);
    }

    public static void errorWithCause(String message, Throwable throwable) {
        Logger.e("share_util_log", message, throwable);
    }

    public static void d(String message) {
        Logger.d("share_util_log", message);
    }

    public static void w(String message) {
        Logger.w("share_util_log", message);
    }
}
