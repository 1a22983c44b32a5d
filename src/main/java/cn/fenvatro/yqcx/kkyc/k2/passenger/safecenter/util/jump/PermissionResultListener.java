/*
 * Callback for a permission request; it receives the request code, the permissions asked for and
 * boolean grant results.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.support.annotation.NonNull;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull boolean[] grantResults);
}
