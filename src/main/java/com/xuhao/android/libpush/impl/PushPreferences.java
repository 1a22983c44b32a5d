/*
 * Static store for push settings, kept in the private "push_info" preferences file. init must run
 * once before any getter or setter. Each setter writes one key with apply, and each getter returns
 * an empty string when its key is absent. PushSyncManager reads these values to build its request
 * bodies and URLs.
 */
package com.xuhao.android.libpush.impl;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
    private static Context context;
    private static SharedPreferences preferences;

    public static void init(Context context) {
        PushPreferences.context = context;
        PushPreferences.preferences = PushPreferences.context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but the new value is visible to the next getter at
     * once.
     */
    public static void setHost(String host) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("host", host);
        editor.apply();
    }

    /**
     * With an empty host, PushSyncManager builds a URL that is only a path, with no scheme or
     * host.
     */
    public static String getHost() {
        return preferences.getString("host", "");
    }

    public static void setUID(String uid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid_info", uid);
        editor.apply();
    }

    public static String getUID() {
        return preferences.getString("uid_info", "");
    }

    public static void setPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone_info", phone);
        editor.apply();
    }

    public static String getPhone() {
        return preferences.getString("phone_info", "");
    }

    public static void setMiPushToken(String miPushToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mi_push_token", miPushToken);
        editor.apply();
    }

    public static String getMiPushToken() {
        return preferences.getString("mi_push_token", "");
    }

    public static void setPushAppCode(String appCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("push_app_code", appCode);
        editor.apply();
    }

    public static String getPushAppCode() {
        return preferences.getString("push_app_code", "");
    }

    /**
     * Read-only here; returns an empty string until the finger_print_code key is written.
     */
    public static String getFingerPrintCode() {
        return preferences.getString("finger_print_code", "");
    }
}
