package cn.xuhao.android.lib.util;

import cn.xuhao.android.lib.utils.CoordinateParser;

/**
 * Number parsing; same rules as {@link CoordinateParser}.
 */
public class ParseUtil {

    /**
     * Null or unparsable text gives 0 instead of throwing.
     */
    public static double parseDouble(String text) {
        return CoordinateParser.parseDouble(text);
    }
}
