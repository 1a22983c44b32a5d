package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * The invisible fragment that starts activities and permission requests for ActivityJumper and
 * PermissionRequester and hands each result to the listener registered under its request code.
 */
public class ResultFragment extends Fragment {
    private final SparseArray<ActivityResultListener> mResultListeners = new SparseArray<>();
    private final SparseArray<PermissionResultListener> mPermissionListeners = new SparseArray<>();

    public void startForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        mResultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    public void startPermission(String[] permissions, int requestCode, PermissionResultListener listener) {
        mPermissionListeners.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = mResultListeners.get(requestCode);
        mResultListeners.remove(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultListener listener = mPermissionListeners.get(requestCode);
        mPermissionListeners.remove(requestCode);
        if (listener != null) {
            boolean[] granted = new boolean[grantResults.length];
            for (int i = 0; i < grantResults.length; i++) {
                granted[i] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            listener.onRequestPermissionsResult(requestCode, permissions, granted);
        }
    }
}
