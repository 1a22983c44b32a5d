package cn.xuhao.android.lib.permission;

import android.support.annotation.Nullable;

/**
 * Result of a permission request made through a base screen's requestPermission(callback,
 * permissions...).
 */
public interface PermissionCallback {
    /**
     * Called before the system is asked for the permissions that are not granted yet. Nothing is
     * asked until {@link PermissionRequest#proceed()} is called, so an implementation may first
     * explain why the permissions are needed.
     *
     * @param rationale   true when the user has refused one of them before (the system suggests
     *                    showing a rationale)
     * @param permissions the permissions not granted yet
     */
    void onBeforeGranted(boolean rationale, PermissionRequest request, String... permissions);

    /**
     * All requested permissions are granted (also called at once when they already were).
     */
    default void onGranted(@Nullable String... permissions) {
    }

    /**
     * The user refused; gets the permissions still refused.
     */
    default void onRefuse(@Nullable String... permissions) {
    }
}
