/*
 * Keeps one AMap location client that polls every 5000 ms in high-accuracy mode and caches the
 * latest fix in the static sLocation. getInstance lazily builds the singleton, and startLocation
 * must run before any fix can arrive. The static getters read sLocation from anywhere, as
 * EventTracker does, and return 0.0 or "" until then. Each fix is also forwarded to mListener when
 * one is set.
 */
package com.xuhao.android.imm.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 位置信息获取工具
 */

public class LocationHelper {

    private AMapLocationClient mLocationClient;
    /**
     * Created by the first getInstance call; later calls return the same instance and ignore their
     * context argument.
     */
    private static LocationHelper sInstance;
    private Context context;
    private AMapLocationClientOption mLocationOption;
    /**
     * Latest non-null fix, written by the listener and read by the static getters; null until the
     * first callback.
     */
    public static AMapLocation sLocation;
    /**
     * Optional public callback, assigned directly and read on every fix.
     */
    public LocationListener mListener;

    private LocationHelper(Context context) {
        this.context = context;
    }


    public static LocationHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new LocationHelper(context);
        }
        return sInstance;
    }


    public void startLocation() {
        // The null check makes repeated calls no-ops, so the client is created and started at most
        // once per instance.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            AMapLocationClientOption option = mLocationOption;
            //设置定位监听
            AMapLocationListener mapLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // Null callbacks are dropped, so sLocation keeps the previous fix and
                    // mListener is not called.
                    if (location != null) {
                        sLocation = location;
                        if (LocationHelper.this.mListener != null){
                            LocationHelper.this.mListener.onLocationChanged(location);
                        }
                    }
                }
            };
            mLocationClient.setLocationListener(mapLocationListener);
            /** 设置定位模式为高精度模式 */
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            /** 设置定位间隔,单位毫秒 */
            option.setInterval(5000);

            /** 设置定位参数 */
            mLocationClient.setLocationOption(option);
            /** 启动定位 */
            mLocationClient.startLocation();
        }

    }


    public static double getLatitude() {
        // Returns 0.0 before the first fix; getLongitude follows the same rule.
        if (sLocation != null) {
            return sLocation.getLatitude();
        }
        return 0.0d;
    }

    public static double getLongitude() {
        if (sLocation != null) {
            return sLocation.getLongitude();
        }
        return 0.0d;
    }

    public static String getCity() {
        // Returns "" before the first fix, otherwise whatever city the fix carries.
        if (sLocation != null) {
            return sLocation.getCity();
        }
        return "";
    }


    /**
     * Receives each non-null fix after sLocation is updated, so the static getters already return
     * the new values inside the callback.
     */
    public interface LocationListener{

        void onLocationChanged(AMapLocation aMapLocation);

    }

}
