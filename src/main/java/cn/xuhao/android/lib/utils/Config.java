package cn.xuhao.android.lib.utils;

/**
 * Build switches of the app.
 */
public class Config {

    /** Debug build: shows debug-only toasts. */
    public static boolean isDebug = false;
}
