package cn.xuhao.android.lib.utils;

/**
 * Number parsing; same rules as {@link CoordinateParser}.
 */
public class NumberUtils {

    public static double toDouble(String text) {
        return CoordinateParser.toDouble(text);
    }
}
