package cn.xuhao.android.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device facts read from the Android APIs: ids, hardware, system and network.
 * Ids the system withholds (no permission, no SIM, newer Android) come back null.
 */
public class DeviceUtils {

    /** Network types of {@link #getNetworkType}. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    /** Device id from the last {@link #getDeviceId(Context)}; the context-free forms return it. */
    private static String sDeviceId;

    /**
     * A stable id of this device: the IMEI where the system gives it, else the Android id.
     */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        // An empty IMEI counts as missing, the same as null.
        if (id == null || id.length() == 0) {
            // The Android id may itself be null.
            id = getAndroidId(context);
        }
        // Overwritten on every call, even with null.
        sDeviceId = id;
        return id;
    }

    /** The id found by the last {@link #getDeviceId(Context)} (the application reads it at start). */
    public static String getDeviceId() {
        // Null until getDeviceId(Context) has run.
        return sDeviceId;
    }

    /** Same as {@link #getDeviceId()}. */
    public static String getUid() {
        return getDeviceId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // The catch covers a denied permission and a missing telephony service alike.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            // READ_PHONE_STATE not granted, or withheld from apps since Android 10.
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Also null when there is no SIM.
            return tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Since Android 8 this id differs per app signing key and user, and it changes after a
        // factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The MAC address of the wifi interface (wlan0), or null if there is none. */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only wlan0 is read, and the first match decides, even when it has no address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a byte as two unsigned hex digits, so the bytes 0x0A and (byte)
                    // 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list
        }
        return null;
    }

    /** The MAC address the wifi service reports (a fixed dummy value on newer Android). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // The application context is used so the service does not hold on to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            // Needs READ_PHONE_STATE; the fallback Build.SERIAL reads "unknown" on newer Android.
            return Build.getSerial();
        } catch (Exception e) {
            // READ_PHONE_STATE not granted
            return Build.SERIAL;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Same as {@link #getModel()}. */
    public static String getPhoneModel() {
        return getModel();
    }

    /** Android release, e.g. "9". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Same as {@link #getOsVersion()}. */
    public static String getSystemVersion() {
        return getOsVersion();
    }

    /** Language of the default locale, e.g. "zh" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The active connection: {@link #NETWORK_WIFI}, {@link #NETWORK_2G}, {@link #NETWORK_3G},
     * {@link #NETWORK_4G}, or {@link #NETWORK_NONE} when there is none or it is of another kind.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connecting but not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Ethernet, Bluetooth and other types report NONE, the same as no connection.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            // LTE is the only subtype counted as 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                // Newer or unknown subtypes, 5G among them, end up here, so NONE does not prove
                // the device is offline.
                return NETWORK_NONE;
        }
    }
}
