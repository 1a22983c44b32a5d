// Stand-in for the AMap SDK's internal request signing: a timestamp and an MD5 over package name,
// timestamp and the sorted parameters (the replacement track service does not check it).
package com.amap.api.col.track;

import android.content.Context;

import java.security.MessageDigest;

public class SignUtil {
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getScode(Context context, String ts, String sortedParams) {
        return md5(context.getPackageName() + ":" + ts + ":" + sortedParams);
    }

    public static String getSignCode(Context context, String ts, String sortedParams) {
        return getScode(context, ts, sortedParams);
    }

    public static String getXInfo(Context context) {
        return "package=" + context.getPackageName();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
