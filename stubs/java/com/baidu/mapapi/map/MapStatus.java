// Stand-in for Baidu map SDK com.baidu.mapapi.map.MapStatus.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float overlook;
    public final float zoom;
    public final Point targetScreen;

    MapStatus(float rotate, LatLng target, float overlook, float zoom, Point targetScreen) {
        this.rotate = rotate;
        this.target = target;
        this.overlook = overlook;
        this.zoom = zoom;
        this.targetScreen = targetScreen;
    }
}
