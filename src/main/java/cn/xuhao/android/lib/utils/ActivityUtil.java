package cn.xuhao.android.lib.utils;

import android.content.Context;
import android.os.Bundle;

/**
 * Screen starting; the same as {@link ActivityLauncher} (isFinish closes the calling activity).
 */
public class ActivityUtil {

    public static void start(Context context, Class<?> cls, boolean isFinish, Bundle bundle) {
        ActivityLauncher.start(context, cls, isFinish, bundle);
    }

    /** Starts for a result with requestCode. */
    public static void start(Context context, Class<?> cls, boolean isFinish, Bundle bundle,
                             int requestCode) {
        // A non-activity context ignores requestCode and gets a plain start.
        ActivityLauncher.start(context, cls, isFinish, bundle, requestCode);
    }

    /** Same as {@link #start(Context, Class, boolean, Bundle)}. */
    public static void startActivity(Context context, Class<?> cls, boolean isFinish, Bundle bundle) {
        // Delegates through start, so both names always behave the same.
        start(context, cls, isFinish, bundle);
    }
}
