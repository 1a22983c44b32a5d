package cn.xuhao.android.lib.util;

/**
 * Text conversions.
 */
public class StringUtil {

    /** The text itself, or "" for null. */
    public static String convert(String text) {
        // An empty string is returned as it is.
        return text == null ? "" : text;
    }
}
