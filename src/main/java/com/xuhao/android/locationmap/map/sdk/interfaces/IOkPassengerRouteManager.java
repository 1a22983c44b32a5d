/*
 * Drives the passenger's view of a trip's shared route. Order details, order state and passenger
 * position come in through setters, and the driver's position is pulled through
 * OkDriverPositionCallback. Route progress is pushed back through OkPassengerRouteCallback, and
 * request outcomes through OkRoutTrackRequestListener. The car, start and end markers it shows are
 * exposed for callers.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public interface IOkPassengerRouteManager {

    interface OkDriverPositionCallback {
        OkLocationInfo.LngLat getDriverPosition();
    }

    interface OkPassengerRouteCallback {
        void onDriverPositionChange(OkLocationInfo.LngLat lngLat);

        /**
         * Delivers the order state together with distance, duration, direction and minutes for the
         * current route.
         */
        void onRouteStatusChange(int state, float distance, long duration, float dirTo, long minutes);
    }

    interface OkRoutTrackRequestListener {
        void onResponse(int statusCode, String msg);
    }

    void destroy();

    void setOrderProperty(String orderId, boolean flag, String token, OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint, OkLocationInfo.LngLat nowPoint);

    void setDriverPositionCallback(OkDriverPositionCallback pDriverPositionCallback);

    void setOrderState(int state);

    void setRoutTrackRequestListener(OkRoutTrackRequestListener requestListener);

    void setRefreshTrackInterval(int interval);

    void setRefreshTrafficInterval(int interval);

    void setPassengerOverlayRouteCallback(OkPassengerRouteCallback pPassengerRouteCallback);

    /**
     * 设置乘客位置
     */
    void setPassengerPosition(OkLocationInfo.LngLat location);

    /**
     * 更新窗口位置
     */
    void updateInfoWindow(float fOffsetY, long passTime, float fDirection);

    IOkMarker getCarMarker();

    long getInfoWindowUpdateTime();

    IOkMarker getEndPointMarker();

    IOkMarker getStartPointMarker();
}
