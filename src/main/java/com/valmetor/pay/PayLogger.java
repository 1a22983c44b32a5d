/*
 * Writes to the Android info log under one tag, and only while PayConfig holds an enabled
 * SdkConfig.
 */
package com.valmetor.pay;

import android.util.Log;

public class PayLogger {

    public static void info(String log) {
        if (isLogEnabled()) {
            Log.i("pay_util_log", log);
        }
    }

    public static void error(String log){
        if (isLogEnabled()){
            // Errors are logged at info level too, under the same tag.
            Log.i("pay_util_log", log);
        }
    }

    private static boolean isLogEnabled() {
        return PayConfig.sdkConfig != null && PayConfig.sdkConfig.isEnabled();
    }

}
