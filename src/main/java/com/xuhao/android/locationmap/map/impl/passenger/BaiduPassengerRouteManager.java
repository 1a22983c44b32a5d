/*
 * Provides the Baidu-map variant of the passenger route manager. It is built from a BaiduMapView
 * and BaiduRouteOverlayOptions and passes both to the base class. Every operation it overrides has
 * an empty body or returns a fixed null or 0. A route callback or track listener set through the
 * inherited setters is stored on the base class, but nothing in this class reads it.
 */
package com.xuhao.android.locationmap.map.impl.passenger;

import android.content.Context;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.maps.BaiduMapView;
import com.xuhao.android.locationmap.map.impl.passenger.options.BaiduRouteOverlayOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

/**
 * 类名：BaiduPassengerRouteManager
 * 功能：百度约车实现
 */
public class BaiduPassengerRouteManager extends BasePassengerRouteManager<BaiduMapView, BaiduRouteOverlayOptions> {

    public BaiduPassengerRouteManager(Context context, BaiduMapView map, BaiduRouteOverlayOptions options) {
        super(context, map, options);
    }


    @Override
    public void setOrderProperty(String orderId, boolean isDriver, String userId,
                                 OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint, OkLocationInfo.LngLat passengerPosition) {

    }

    @Override
    public void setOrderState(int orderState) {

    }

    @Override
    public void updateInfoWindow(float distance, long time, float speed) {

    }

    @Override
    public void setRefreshTrackInterval(int trackRefreshInterval) {

    }

    @Override
    public void setRefreshTrafficInterval(int trackRefreshInterval) {

    }

    @Override
    public void setPassengerPosition(OkLocationInfo.LngLat passengerPosition) {

    }

    /**
     * Returns null, as do the end-point and car marker getters, so callers must null-check before
     * using a marker.
     */
    @Override
    public IOkMarker getStartPointMarker() {
        return null;
    }

    /**
     * Overrides the base setter with an empty body, so driverPositionCallback stays unset on Baidu
     * instances.
     */
    @Override
    public void setDriverPositionCallback(OkDriverPositionCallback callback) {

    }

    @Override
    public IOkMarker getEndPointMarker() {
        return null;
    }

    @Override
    public IOkMarker getCarMarker() {
        return null;
    }

    @Override
    public long getInfoWindowUpdateTime() {
        return 0;
    }

    @Override
    public void destroy() {

    }
}
