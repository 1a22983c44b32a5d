/*
 * Records the global map options once per process and, for the BAIDU policy, starts the Baidu SDK
 * with the application context; the proxies and OkMapView read okMapOptions afterwards.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class OkMap {
    
    protected static OkMapOptions okMapOptions;
    private static boolean isInit = false;
    
    public static void initialize(Application application, OkMapOptions options) {
        assertIsNotInit();
        // Set before anything else, so a second call throws even if this one fails part way.
        isInit = true;
        okMapOptions = options;
        switch (options.getMapPolicy()){
            case BAIDU:
                SDKInitializer.initialize(application.getApplicationContext());
                break;
        }
    }
    
    private static void assertIsNotInit() throws RuntimeException {
        if(isInit){
            throw new RuntimeException("不能初始化多次");
        }
    }
}
