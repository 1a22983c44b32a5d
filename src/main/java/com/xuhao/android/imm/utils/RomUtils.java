package com.xuhao.android.imm.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs (Huawei's EMUI needs its own status bar handling) and dp to px.
 */
public class RomUtils {

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /**
     * EMUI, told by its version property.
     */
    public static boolean isEmotionUI() {
        // False both when the property is unset and when reflection on the hidden SystemProperties
        // class fails.
        return !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION));
    }

    /**
     * A Huawei or Honor phone.
     */
    public static boolean isSysEmui() {
        String manufacturer = Build.MANUFACTURER;
        return "HUAWEI".equalsIgnoreCase(manufacturer) || "HONOR".equalsIgnoreCase(manufacturer);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
