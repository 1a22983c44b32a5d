/*
 * Stores the IM user's profile and configuration in the "zhuanche_im_config" preferences file
 * through PrefsHelper, so init must run before any getter or setter. Phone, user ID and name are
 * Base64-encoded, then run through AesCipher.encryptToHex with a fixed key before storing. On read
 * they are decoded the reverse way. Identity and the host and directory strings are stored as
 * plain values.
 */
package com.xuhao.android.imm.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

public class UserSettings {

    public static void init(@NonNull Context context){
        // Passes the application context, so the singleton never holds an Activity.
        PrefsHelper.getInstance().init(context.getApplicationContext(), "zhuanche_im_config");
    }

    public static void setUserTel(String tel) {
        // Null or empty values are ignored, so this setter cannot clear a stored number; the ID
        // and name setters follow the same rule.
        if (!TextUtils.isEmpty(tel)) {
            PrefsHelper.getInstance().putString("user_phone", encrypt(tel));
        }
    }

    public static String getUserTel() {
        return decrypt(PrefsHelper.getInstance().getString("user_phone", ""));
    }


    public static void setUserID(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            PrefsHelper.getInstance().putString("user_id", encrypt(userId));
        }
    }

    public static String getUserID() {
        return decrypt(PrefsHelper.getInstance().getString("user_id", ""));
    }

    public static void setIdentity(int identity) {
        PrefsHelper.getInstance().putInt("identity", identity);
    }

    public static int getIdentity() {
        // An unset identity reads as 0; before init PrefsHelper also returns 0.
        return PrefsHelper.getInstance().getInt("identity", 0);
    }


    public static void setUserName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            PrefsHelper.getInstance().putString("user_name", encrypt(userName));
        }
    }

    public static String getUserName() {
        return decrypt(PrefsHelper.getInstance().getString("user_name", ""));
    }


    public static void setImHost(String host) {

        // Stored unencrypted and without an empty check: "" overwrites the earlier value and null
        // removes the entry. The other host and directory setters behave the same.
        PrefsHelper.getInstance().putString("im_host", host);
    }

    public static String getImHost() {

        return PrefsHelper.getInstance().getString("im_host", "");
    }


    public static void setFileUploadHost(String host) {

        PrefsHelper.getInstance().putString("file_upload_host", host);
    }

    public static String getFileUploadHost() {

        return PrefsHelper.getInstance().getString("file_upload_host", "");
    }

    public static void setFileCacheDir(String dir) {

        PrefsHelper.getInstance().putString("file_cache_dir", dir);
    }

    public static String getFileCacheDir() {

        return PrefsHelper.getInstance().getString("file_cache_dir", "");
    }


    private static String encrypt(String data) {

        // Base64 flag 1 is NO_PADDING; the Base64 text, not the raw bytes, is what gets ciphered.
        return AesCipher.encryptToHex(Base64.encodeToString(data.getBytes(), 1), "<encryption-key>");
    }

    private static String decrypt(String data) {
        String hex = AesCipher.decryptFromHex(data, "<encryption-key>");
        // An empty decrypt result returns "" instead of being Base64-decoded.
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        // Decodes with the same flag 1 that encrypt used.
        return new String(Base64.decode(hex, 1));
    }

}
