package cn.xuhao.android.lib.utils;

import android.content.Context;

import cn.xuhao.android.lib.util.AppUtils;

/**
 * Facts about the installed app; see {@link AppUtils}.
 */
public class AppInfoUtils {

    /**
     * Delegates to AppUtils; gives the same value as AppVersion.getSavedVersion.
     */
    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }
}
