/*
 * Static helpers that turn network, manifest, device and stored values into strings. Install id,
 * last open time and the app identify value all live in the private "event" SharedPreferences
 * file. getInstallId builds its value from generateDeviceKey on first use and reuses the stored
 * copy afterwards. handleOpenTime needs a call with type 0 before a call with type 1 can return a
 * nonzero gap.
 */
package com.xuhao.android.libevent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.xuhao.android.lib.util.EncryptUtils;
import cn.xuhao.android.lib.util.ManifestUtils;
import cn.xuhao.android.lib.util.DeviceUtils;

/**
 * APP 信息
 */

public class AppInfo {

    /**
     * 网络情况
     *
     * @param context context
     * @return 网络情况
     */
    public static String getNetworkType(Context context) {
        int network = DeviceUtils.getNetworkType(context);
        String netType = "none";
        // Any network code other than the four matched cases leaves the default "none".
        switch (network) {
            case DeviceUtils.NETWORK_WIFI: {
                netType = "wifi";
                break;
            }
            case DeviceUtils.NETWORK_2G: {
                netType = "2g";
                break;
            }
            case DeviceUtils.NETWORK_3G: {
                netType = "3g";
                break;
            }
            case DeviceUtils.NETWORK_4G: {
                netType = "4g";
                break;
            }
        }
        return netType;
    }

    /**
     * 随机生成数字字符串
     *
     * @return 12位随机数字字符串
     */
    public static String generateRandomNumber() {
        StringBuffer tStringBuffer = new StringBuffer();
        for (int i = 0; i < 12; i++) {
            // Math.random() returns a value in [0,1), so each appended digit is 0 to 9. The result
            // is always exactly 12 characters, with leading zeros kept.
            tStringBuffer.append((int) (Math.random() * 10));
        }
        return tStringBuffer.toString();
    }

    public static String getAppCode(Context context) {
        // Concatenating with "" turns a null metadata value into the text "null" rather than null,
        // so trim() cannot throw here.
        String code = "" + ManifestUtils.getMetaData(context, "APP_CODE");
        return code.trim();
    }

    public static String getVersionCode(Context context) {
        return "" + ManifestUtils.getVersionCode(context);
    }

    public static String getChannelId(Context context) {
        return ManifestUtils.getMetaData(context, "CHANNEL_ID");
    }

    /**
     * @return 生成设备唯一key
     */
    public static String generateDeviceKey(Context context) {
        // The parts are joined with underscores and the whole string is passed to EncryptUtils, so
        // a change in any part changes the key.
        String key = DeviceUtils.getMacAddress() + "_"
                + DeviceUtils.getDeviceId(context) + "_"
                + DeviceUtils.getBrand() + "_"
                + DeviceUtils.getOsVersion() + "_"
                + DeviceUtils.getModel();
        return EncryptUtils.encrypt(key);
    }

    public static String getAppIdentify(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("event", Context.MODE_PRIVATE);
        return sharedPreferences.getString("app_identify", "");
    }

    public static String getInstallId(Context context) {
        String install_id = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("event", Context.MODE_PRIVATE);
            install_id = sharedPreferences.getString("install_id", "");
            if (TextUtils.isEmpty(install_id)) {
                // On first use the id is the device key plus the current epoch milliseconds.
                // apply() stores it so that later calls return the same value.
                install_id = generateDeviceKey(context) + "_" + System.currentTimeMillis();
                sharedPreferences.edit().putString("install_id", install_id).apply();
            }
        } catch (Exception e) {
            // Any failure, while reading preferences or building the key, yields an empty string
            // instead of propagating.
            install_id = "";
        }
        return install_id;
    }

    /**
     * 处理启动应用的时间
     *
     * @param context  context
     * @param dealType 0 更新最新启动时间  1 获取最近启动时间差 其他 错误提示
     * @return 如果是0 则立即更新最新启动时间 如果是1 则返回之前启动时间和当前时间的时间差
     */
    public static String handleOpenTime(Context context, int dealType) {
        long timeDif = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("event", Context.MODE_PRIVATE);
        String result = "0";
        switch (dealType) {
            case 0: {
                sharedPreferences.edit().putLong("open_time", System.currentTimeMillis()).apply();
                break;
            }
            case 1: {
                long oldTime = sharedPreferences.getLong("open_time", 0L);
                // A stored 0 means no open time was ever saved, so the result stays "0". For
                // example, a value saved at 10,000 ms and read at 75,500 ms gives a gap of 65,500
                // ms; integer division by 1000 turns this into "65".
                if (oldTime > 0) {
                    timeDif = System.currentTimeMillis() - oldTime;
                    result = String.valueOf(timeDif / 1000);
                }
                break;
            }
            default: {
                // Any type other than 0 or 1 returns "-1" and leaves the stored time untouched.
                result = "-1";
                break;
            }
        }
        return result;
    }

    public static String emptyIfNull(String text) {
        // Null and empty text both map to "", so only non-empty text is returned unchanged.
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
