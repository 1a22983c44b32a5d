package cn.xuhao.android.lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

    /** True when there is an active network connection (of any kind). */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // cm can be null; there is no active network in airplane mode, for example, and then info
        // is null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected means a link is up, not that the internet is reachable.
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkAvailable(Context)}. */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Same as {@link #isNetworkAvailable(Context)}. */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
