package cn.xuhao.android.lib.utils;

import android.util.Log;

/**
 * Log facade of the library. A message is printed only when its priority reaches
 * {@link LibConfig#logLevel}; the one-argument forms use the tag {@link #TAG}.
 */
public class Logger {

    /**
     * Tag of the one-argument forms.
     */
    private static final String TAG = "Logger";

    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void i(String msg) {
        print(Log.INFO, TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    /** Same as {@link #i(String, String)}. */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /** Same as {@link #e(String, String)}. */
    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        // Priorities follow android.util.Log, so a logLevel of WARN (5) drops d and i but keeps w
        // and e.
        if (priority < LibConfig.logLevel) {
            return;
        }
        // Messages are often e.getMessage(), which may be null; Log rejects a null message.
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // println serves every priority through one path; the stack trace is part of the same
        // message.
        Log.println(priority, tag, text);
    }
}
