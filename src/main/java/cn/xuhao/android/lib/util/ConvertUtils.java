package cn.xuhao.android.lib.util;

import cn.xuhao.android.lib.utils.CoordinateParser;

/**
 * Number parsing; same rules as {@link CoordinateParser}.
 */
public class ConvertUtils {

    public static int convert2Int(String text) {
        // Delegates fully, so parsing rules change only in CoordinateParser.
        return CoordinateParser.convert2Int(text);
    }
}
