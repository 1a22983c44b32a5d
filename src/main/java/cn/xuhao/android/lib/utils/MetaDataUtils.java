package cn.xuhao.android.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's &lt;meta-data&gt; entries from the manifest.
 */
public class MetaDataUtils {

    /** The raw value of the entry (String, Integer, Boolean, ...), or null if there is none. */
    public static Object getValue(Context context, String name) {
        try {
            // GET_META_DATA is required; without it info.metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no entries at all.
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is treated as a missing entry.
            return null;
        }
    }

    /** The entry as text (numbers included), or null if there is none. */
    public static String getString(Context context, String name) {
        Object value = getValue(context, name);
        // A manifest value such as 123 is stored as an Integer and comes back as "123".
        return value == null ? null : value.toString();
    }

    /** Same as {@link #getString(Context, String)}. */
    public static String getMetaData(Context context, String name) {
        return getString(context, name);
    }
}
