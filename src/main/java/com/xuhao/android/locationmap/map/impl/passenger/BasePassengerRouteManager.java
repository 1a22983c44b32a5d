/*
 * Shared base for map-specific passenger route managers. It keeps the listeners a caller registers
 * through the interface setters in protected fields. Each subclass reads them when its map SDK
 * reports route changes, driver positions or errors.
 */
package com.xuhao.android.locationmap.map.impl.passenger;

import android.content.Context;

import com.xuhao.android.locationmap.map.impl.maps.AbsMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

/**
 * 类名：BasePassengerRouteManager
 * 功能：起点， 终点，车辆定位点Marker生成图层管理类
 */
public abstract class BasePassengerRouteManager<T extends AbsMapView, E extends IOkRouteOverlayOptions> implements IOkPassengerRouteManager {

    protected OkPassengerRouteCallback routeCallback;
    protected OkDriverPositionCallback driverPositionCallback;
    protected OkRoutTrackRequestListener routeTrackListener;

    /**
     * Ignores its arguments; subclasses keep whatever map and options they need themselves.
     */
    public BasePassengerRouteManager(Context context, T map, E options) {
    }

    @Override
    public void setPassengerOverlayRouteCallback(OkPassengerRouteCallback callback) {
        routeCallback = callback;
    }

    @Override
    public void setDriverPositionCallback(OkDriverPositionCallback callback) {
        driverPositionCallback = callback;
    }

    @Override
    public void setRoutTrackRequestListener(OkRoutTrackRequestListener listener) {
        routeTrackListener = listener;
    }
}
