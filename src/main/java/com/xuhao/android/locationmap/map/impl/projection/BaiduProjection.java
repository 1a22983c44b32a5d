/*
 * Converts between LngLat points and a Baidu map's screen and normalized OpenGL coordinates
 * through the map's projection. Points going in are swapped to latitude-first LatLng, and results
 * come back as longitude-first LngLat.
 */
package com.xuhao.android.locationmap.map.impl.projection;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public class BaiduProjection extends ProjectionBase<BaiduMap> {
    public BaiduProjection(BaiduMap map) {
        super(map);
    }

    @Override
    public OkLocationInfo.LngLat fromScreenLocation(Point location) {
        LatLng latLng=map.getProjection().fromScreenLocation(location);
        return new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude);
    }

    @Override
    public OkLngLatBounds getMapBounds(OkLocationInfo.LngLat center, float zoom) {
        return null;
    }

    @Override
    public PointF toMapLocation(OkLocationInfo.LngLat lngLat) {
        // Baidu's normalization needs a MapStatus, so the map's current status is read at call
        // time and the result follows the map's present state.
        return map.getProjection().toOpenGLNormalization(new LatLng(lngLat.mLatitude,lngLat.mLongitude),map.getMapStatus());
    }

    @Override
    public float toOpenGLWidth(int windowWidth) {
        return 0;
    }

    @Override
    public Point toScreenLocation(OkLocationInfo.LngLat lngLat) {
        return map.getProjection().toScreenLocation(new LatLng(lngLat.mLatitude,lngLat.mLongitude));
    }
}
