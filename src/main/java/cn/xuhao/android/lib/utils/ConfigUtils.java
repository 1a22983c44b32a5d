package cn.xuhao.android.lib.utils;

import android.content.Context;

/**
 * Build configuration values, kept as manifest meta-data (see {@link MetaDataUtils}).
 */
public class ConfigUtils {

    /**
     * Null when the entry is missing; non-string values come back as text.
     */
    public static String getString(Context context, String name) {
        return MetaDataUtils.getString(context, name);
    }
}
