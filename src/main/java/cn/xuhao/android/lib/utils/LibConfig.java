package cn.xuhao.android.lib.utils;

import android.util.Log;

/**
 * Library-wide switches, set by the application at start-up (BaseApplication.initAlways).
 */
public class LibConfig {

    /** Debug build: turns on debug-only tools such as Stetho and HTTP logging. */
    public static boolean isDebug = false;

    /**
     * Lowest priority that {@link Logger} prints, on the scale of android.util.Log
     * (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6).
     */
    public static int logLevel = Log.VERBOSE;

    /** Working mode handed over by the chat SDK's init. */
    public static int mode;
}
