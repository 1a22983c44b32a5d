package cn.xuhao.android.lib.util;

import cn.xuhao.android.lib.utils.Logger;

/**
 * Short log helper; prints through {@link Logger}, so it follows the same level setting.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    /**
     * The one-argument form logs under Logger's own tag, not a caller tag.
     */
    public static void e(String msg) {
        Logger.e(msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
