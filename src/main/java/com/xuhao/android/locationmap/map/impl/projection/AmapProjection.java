/*
 * Converts between longitude-first LngLat points and an AMap map's screen, map and OpenGL
 * coordinates by delegating to map.getProjection(). Points going in are rebuilt as latitude-first
 * LatLng, and points coming back become longitude-first LngLat, so the two orders must stay
 * separate when editing these calls.
 */
package com.xuhao.android.locationmap.map.impl.projection;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public class AmapProjection extends ProjectionBase<AMap> {
    public AmapProjection(AMap map) {
        super(map);
    }

    @Override
    public OkLocationInfo.LngLat fromScreenLocation(Point location) {
        LatLng latLng=map.getProjection().fromScreenLocation(location);
        return new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude);
    }

    @Override
    public OkLngLatBounds getMapBounds(OkLocationInfo.LngLat center, float zoom) {
        // Asks AMap for the bounds visible at the given center and zoom, then copies the southwest
        // and then the northeast corner into an OkLngLatBounds builder.
        LatLngBounds latLngBounds=map.getProjection().getMapBounds(new LatLng(center.mLatitude,center.mLongitude),zoom);
        OkLngLatBounds.Builder builder=new OkLngLatBounds.Builder();
        builder.setLngLatList(new OkLocationInfo.LngLat(latLngBounds.southwest.longitude,latLngBounds.southwest.latitude),
                new OkLocationInfo.LngLat(latLngBounds.northeast.longitude,latLngBounds.northeast.latitude));
        return builder.build();
    }

    @Override
    @Deprecated
    public PointF toMapLocation(OkLocationInfo.LngLat lngLat) {
        return map.getProjection().toMapLocation(new LatLng(lngLat.mLatitude,lngLat.mLongitude));
    }

    @Override
    public float toOpenGLWidth(int windowWidth) {
        return map.getProjection().toOpenGLWidth(windowWidth);
    }

    @Override
    public Point toScreenLocation(OkLocationInfo.LngLat lngLat) {
        return map.getProjection().toScreenLocation(new LatLng(lngLat.mLatitude,lngLat.mLongitude));
    }
}
