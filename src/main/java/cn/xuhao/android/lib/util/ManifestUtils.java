package cn.xuhao.android.lib.util;

import android.content.Context;

import cn.xuhao.android.lib.utils.MetaDataUtils;

/**
 * Values from the app's manifest; see {@link AppUtils} and {@link MetaDataUtils}.
 */
public class ManifestUtils {

    /**
     * Null when the entry is missing; numeric entries come back as their text.
     */
    public static String getMetaData(Context context, String name) {
        return MetaDataUtils.getString(context, name);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }
}
