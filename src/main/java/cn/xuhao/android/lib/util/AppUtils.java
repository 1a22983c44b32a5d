package cn.xuhao.android.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.xuhao.android.lib.utils.MetaDataUtils;

/**
 * Facts about the installed app: version and manifest meta-data.
 */
public class AppUtils {

    /** versionName of the manifest, or "" if the package is not found. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName itself may be null when the manifest sets none.
        return info == null ? "" : info.versionName;
    }

    /** versionCode of the manifest, or 0 if the package is not found. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // This is the int versionCode only; it is deprecated in favour of the long version code.
        return info == null ? 0 : info.versionCode;
    }

    /** The version as the server calls it: the version name. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** A manifest meta-data entry as text; see {@link MetaDataUtils}. */
    public static String getMetaData(Context context, String name) {
        return MetaDataUtils.getString(context, name);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: the version fields need no extra data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is normally found; returning null keeps the checked exception
            // away from callers.
            return null;
        }
    }
}
