/*
 * Returns the last four characters of a phone string, e.g. "12345678" gives "5678"; null or empty
 * input gives "" and shorter input is returned whole.
 */
package com.xuhao.android.imm.utils;

import android.text.TextUtils;

public class PhoneUtils {
    public static String getLastFour(String phone) {
        String text = "";
        if (TextUtils.isEmpty(phone)) {
            return text;
        }
        if (phone.length() < 4) {
            return phone;
        }
        text = phone.substring(phone.length() - 4, phone.length());
        return text;
    }
}
