// Stand-in for Baidu map SDK com.baidu.mapapi.map.Projection: Web Mercator arithmetic around the
// map status target at the view centre.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import stub.map.Geo;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        double dx = Geo.worldX(latLng.longitude, s.zoom) - Geo.worldX(s.target.longitude, s.zoom);
        double dy = Geo.worldY(latLng.latitude, s.zoom) - Geo.worldY(s.target.latitude, s.zoom);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + dx), (int) Math.round(map.viewHeight() / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus s = map.getMapStatus();
        double wx = Geo.worldX(s.target.longitude, s.zoom) + p.x - map.viewWidth() / 2.0;
        double wy = Geo.worldY(s.target.latitude, s.zoom) + p.y - map.viewHeight() / 2.0;
        return new LatLng(Geo.latFromWorldY(wy, s.zoom), Geo.lngFromWorldX(wx, s.zoom));
    }

    /** OpenGL normalised coordinates (-1..1 across the view) of a point for a map status. */
    public PointF toOpenGLNormalization(LatLng latLng, MapStatus status) {
        double dx = Geo.worldX(latLng.longitude, status.zoom) - Geo.worldX(status.target.longitude, status.zoom);
        double dy = Geo.worldY(latLng.latitude, status.zoom) - Geo.worldY(status.target.latitude, status.zoom);
        return new PointF((float) (dx / (map.viewWidth() / 2.0)), (float) (-dy / (map.viewHeight() / 2.0)));
    }
}
