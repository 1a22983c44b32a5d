// Stand-in for Baidu map SDK com.baidu.mapapi.SDKInitializer (nothing native to load here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
