/*
 * Extracts the host from a URL string; a string with no authority part gives null, and a parse
 * exception is printed and also gives null.
 */
package com.xuhao.android.im.utils;

import android.net.Uri;

/**
 * URL工具类
 */
public class UrlUtils {

    public static String getHostName(String url) {
        String host = null;
        try {
            host = Uri.parse(url).buildUpon().build().getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }
}
