/*
 * Maps null or empty strings to "", so callers never receive null.
 */
package com.xuhao.android.im.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String getNonNullValue(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }
}
