package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

/**
 * Helpers about activities and the app: liveness checks before showing UI, version name, exit.
 */
public class ActivityUtils {

    /**
     * Whether the context is (or wraps) an activity that is neither finishing nor destroyed; a
     * plain application context counts as alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Location can be requested once a location permission is granted.
     */
    public static boolean canRequestLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Closes every activity of the app's task.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * Before a web page of the app's servers is loaded: accepts cookies and hands the logged-in
     * user's token to the page's host as a cookie.
     */
    public static void prepareUrl(String url, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (TextUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
            return;
        }
        String token = LoginManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            cookieManager.setCookie(url, "token=" + token);
            cookieManager.flush();
        }
    }
}
