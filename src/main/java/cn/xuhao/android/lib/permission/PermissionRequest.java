package cn.xuhao.android.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * One request for runtime permissions. {@link #start()} reports at once to
 * {@link PermissionCallback#onGranted} when every permission is granted already; otherwise it
 * hands this request to {@link PermissionCallback#onBeforeGranted}, and {@link #proceed()} then
 * asks the system (through AndPermission) and reports onGranted or onRefuse. Without a callback
 * the system is asked straight away.
 */
public class PermissionRequest {
    private final Context mContext;
    private final PermissionCallback mCallback;
    private final String[] mPermissions;

    /**
     * The denied set is not fixed here; start and proceed each check the permissions again.
     */
    public PermissionRequest(Context context, @Nullable PermissionCallback callback, String... permissions) {
        mContext = context;
        mCallback = callback;
        mPermissions = permissions;
    }

    /**
     * Whether every one of the permissions is granted to the context.
     */
    public static boolean isGranted(Context context, String... permissions) {
        // With no permissions the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void start() {
        String[] denied = getDeniedPermissions();
        if (denied.length == 0) {
            if (mCallback != null) {
                // When all are granted, the callback gets the full requested list and the system
                // is not asked.
                mCallback.onGranted(mPermissions);
            }
        } else if (mCallback == null) {
            // Without a callback the system is asked at once, and no result is reported.
            proceed();
        } else {
            // Only the denied permissions are passed; nothing more happens until the callback
            // calls proceed.
            mCallback.onBeforeGranted(shouldShowRationale(denied), this, denied);
        }
    }

    /**
     * Asks the system for the permissions not granted yet.
     */
    public void proceed() {
        // Asks only for what is still denied at this moment.
        AndPermission.with(mContext)
                .permission(getDeniedPermissions())
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (mCallback != null) {
                            // Reports the full requested list, not just the permissions granted
                            // now.
                            mCallback.onGranted(mPermissions);
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (mCallback != null) {
                            // Only the permissions the system reports as denied.
                            mCallback.onRefuse(permissions.toArray(new String[permissions.size()]));
                        }
                    }
                })
                .start();
    }

    private String[] getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(mContext, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    private boolean shouldShowRationale(String[] permissions) {
        if (!(mContext instanceof Activity)) {
            // A rationale needs an Activity; with any other context this is always false.
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                return true;
            }
        }
        return false;
    }
}
