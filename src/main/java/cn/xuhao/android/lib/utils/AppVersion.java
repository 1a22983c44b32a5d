package cn.xuhao.android.lib.utils;

import android.content.Context;

import cn.xuhao.android.lib.util.AppUtils;

/**
 * Version of the installed app.
 */
public class AppVersion {

    /** The version code the app is installed with (from the package manager). */
    public static int getSavedVersion(Context context) {
        // Nothing is stored: despite the name, each call asks AppUtils.
        return AppUtils.getVersionCode(context);
    }
}
