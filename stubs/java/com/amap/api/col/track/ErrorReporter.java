// Stand-in for the AMap SDK's internal error reporter: logs instead of uploading.
package com.amap.api.col.track;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "AMapTrack";

    public static void reportError(Throwable e, String className, String method) {
        Log.e(TAG, className + "." + method, e);
    }

    public static void reportException(Throwable e, String className, String method) {
        Log.e(TAG, className + "." + method, e);
    }

    public static void report(Throwable e, String className, String method) {
        Log.e(TAG, className + "." + method, e);
    }
}
