// Stand-in for the AMap SDK's internal key lookup: the AMap key from the manifest meta-data
// com.amap.api.v2.apikey, or "" when there is none.
package com.amap.api.col.track;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApiKeyUtil {
    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("com.amap.api.v2.apikey") != null) {
                return info.metaData.getString("com.amap.api.v2.apikey");
            }
        } catch (Throwable e) {
            // no key
        }
        return "";
    }
}
