// Stand-in for AMap 3D map SDK com.amap.api.maps.AMapUtils: straight-line (great-circle) distance.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import stub.map.Geo;

public class AMapUtils {
    /** Great-circle distance in metres between two points. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("非法坐标值");
        }
        return (float) Geo.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
