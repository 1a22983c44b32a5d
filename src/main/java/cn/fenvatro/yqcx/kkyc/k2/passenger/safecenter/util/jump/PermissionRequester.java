/*
 * Requests runtime permissions through the same result fragment that ActivityJumper uses and
 * passes the outcome to a PermissionResultListener. The context must be an Activity, because
 * ResultFragmentHolder casts it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 权限申请
 *
 */
public class PermissionRequester {

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, String[] permissions,
                                          int requestCode,
                                          PermissionResultListener permissionResultListener) {
        ResultFragmentHolder fragmentHolder = new ResultFragmentHolder(context);
        fragmentHolder.getResultFragment().startPermission(permissions, requestCode, permissionResultListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, String[] permissions,
                                          PermissionResultListener permissionResultListener) {
        // Default request code 10011, which differs from the 10021 used by ActivityJumper's
        // defaults.
        requestPermissions(context, permissions, 10011, permissionResultListener);
    }
}
