/*
 * Lazily created singleton that reads the socket host and port from the application's taxi_cache
 * shared preferences.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;

/**
 * socket 连接相关配置
 */
public class TaxiCache {

    /**
     * Runs when the instance is built, so PaxApplication.APP must exist before the first
     * getInstance call.
     */
    private final SharedPreferences preferences = PaxApplication.APP.getSharedPreferences("taxi_cache", Context.MODE_APPEND);
    private SharedPreferences.Editor editor = preferences.edit();

    private TaxiCache() {}

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs the TaxiCache constructor once, even with several threads.
     */
    private static class Holder {
        private static final TaxiCache instance = new TaxiCache();
    }

    public static TaxiCache getInstance() {
        return Holder.instance;
    }

    public String getSocketHost() {
        return preferences.getString("socket_host", "");
    }


    public String getSocketHostPort() {
        // The port falls back to 8088 when unset, while the host falls back to an empty string.
        return preferences.getString("socket_host_port", "8088");
    }


}
