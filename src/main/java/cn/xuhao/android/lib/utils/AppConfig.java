package cn.xuhao.android.lib.utils;

/**
 * Build settings of the app.
 */
public class AppConfig {

    /** Debug build: extra logging and debug toasts. */
    public static boolean isDebug = false;

    /** Server environment: 0 and 1 development, 2 pre-release, 3 production. */
    public static int environment = 3;
}
