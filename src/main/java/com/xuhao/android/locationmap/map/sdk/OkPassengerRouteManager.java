/*
 * Picks a provider-specific passenger route manager when constructed and forwards each order,
 * marker, callback and refresh call to it unchanged. The provider comes from OkMap's options, so
 * OkMap.initialize must run first, and the OkMapView and overlay options passed in must have been
 * built for the same provider. Order state, markers and info-window timing live only in the
 * delegate; this class adds nothing of its own.
 */
package com.xuhao.android.locationmap.map.sdk;

import android.content.Context;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.passenger.BaiduPassengerRouteManager;
import com.xuhao.android.locationmap.map.impl.passenger.GaodePassengerRouteManager;
import com.xuhao.android.locationmap.map.impl.passenger.options.BaiduRouteOverlayOptions;
import com.xuhao.android.locationmap.map.impl.passenger.options.GaodeRouteOverlayOptions;
import com.xuhao.android.locationmap.map.impl.maps.BaiduMapView;
import com.xuhao.android.locationmap.map.impl.maps.GaodeMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

public class OkPassengerRouteManager implements IOkPassengerRouteManager {
    private IOkPassengerRouteManager mOkPassengerRouteManager;

    /**
     * okMapView.getMapView() is cast to BaiduMapView or GaodeMapView and the overlay options to
     * the matching options class; for example, the GAODE policy with BaiduRouteOverlayOptions
     * throws ClassCastException here.
     */
    public OkPassengerRouteManager(Context context, OkMapView okMapView, IOkRouteOverlayOptions iOkRouteOverlayOptions) {
        switch (OkMap.okMapOptions.getMapPolicy()){
            case BAIDU:
                mOkPassengerRouteManager = new BaiduPassengerRouteManager(
                        context,
                        (BaiduMapView) okMapView.getMapView(),
                        (BaiduRouteOverlayOptions) iOkRouteOverlayOptions);
                break;
            case GAODE:
                mOkPassengerRouteManager = new GaodePassengerRouteManager(
                        context,
                        (GaodeMapView) okMapView.getMapView(),
                        (GaodeRouteOverlayOptions) iOkRouteOverlayOptions);
                break;
        }
    }

    @Override
    public void setOrderProperty(String orderId, boolean childOrder, String pkgId, OkLocationInfo.LngLat startLaLng, OkLocationInfo.LngLat endLaLng, OkLocationInfo.LngLat realPassengerLaLng) {
            // All six values go to the delegate as given; this wrapper checks none of them, so
            // handling of null coordinates is left to the provider manager.
            mOkPassengerRouteManager.setOrderProperty(orderId,childOrder,pkgId,startLaLng,endLaLng,realPassengerLaLng);
    }

    @Override
    public void setOrderState(int orderState) {
        mOkPassengerRouteManager.setOrderState(orderState);
    }

    @Override
    public void updateInfoWindow(float tips_distance, long tips_time, float tips_total_distance) {
        // The three tip values are passed on as they are; no unit conversion happens here.
        mOkPassengerRouteManager.updateInfoWindow(tips_distance, tips_time, tips_total_distance);
    }

    @Override
    public void setPassengerOverlayRouteCallback(OkPassengerRouteCallback okPassengerRouteCallback) {
        mOkPassengerRouteManager.setPassengerOverlayRouteCallback(okPassengerRouteCallback);
    }

    /**
     * The marker getters return the delegate's markers as they are, without wrapping.
     */
    @Override
    public IOkMarker getStartPointMarker() {
        return mOkPassengerRouteManager.getStartPointMarker();
    }

    @Override
    public IOkMarker getEndPointMarker() {
        return mOkPassengerRouteManager.getEndPointMarker();
    }

    @Override
    public IOkMarker getCarMarker() {
        return mOkPassengerRouteManager.getCarMarker();
    }

    @Override
    public long getInfoWindowUpdateTime() {
        // The value is read from the delegate on each call; nothing is cached here.
        return mOkPassengerRouteManager.getInfoWindowUpdateTime();
    }

    @Override
    public void destroy() {
        // Only the delegate is released; this wrapper keeps its reference and forwards any later
        // call to the destroyed delegate.
        mOkPassengerRouteManager.destroy();
    }

    @Override
    public void setDriverPositionCallback(OkDriverPositionCallback okDriverPositionCallback) {
        mOkPassengerRouteManager.setDriverPositionCallback(okDriverPositionCallback);
    }

    @Override
    public void setPassengerPosition(OkLocationInfo.LngLat zeroProcessLatLng) {
        mOkPassengerRouteManager.setPassengerPosition(zeroProcessLatLng);
    }

    @Override
    public void setRoutTrackRequestListener(OkRoutTrackRequestListener okRoutTrackRequestListener) {
        mOkPassengerRouteManager.setRoutTrackRequestListener(okRoutTrackRequestListener);
    }

    /**
     * The interval is passed on as given; its unit and any bounds are set by the provider manager.
     */
    @Override
    public void setRefreshTrackInterval(int interval) {
        mOkPassengerRouteManager.setRefreshTrackInterval(interval);
    }

    @Override
    public void setRefreshTrafficInterval(int interval) {
        mOkPassengerRouteManager.setRefreshTrafficInterval(interval);
    }
}
