// Stand-in for AMap 3D map SDK com.amap.api.maps.Projection: screen pixels and coordinates by Web
// Mercator arithmetic around the camera target (at the view centre, or the point set with
// setPointToCenter). Map (OpenGL) units are the 2^20-scaled world pixels of MapProjection.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

import stub.map.Geo;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        Point center = map.screenCenter();
        // Tilt and bearing are ignored here, while the SDK projects through a rotated or tilted
        // camera.
        double dx = Geo.worldX(latLng.longitude, c.zoom) - Geo.worldX(c.target.longitude, c.zoom);
        double dy = Geo.worldY(latLng.latitude, c.zoom) - Geo.worldY(c.target.latitude, c.zoom);
        return new Point((int) Math.round(center.x + dx), (int) Math.round(center.y + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(map.getCameraPosition().target, map.getCameraPosition().zoom, point.x, point.y);
    }

    private LatLng fromScreen(LatLng target, float zoom, double x, double y) {
        Point center = map.screenCenter();
        double wx = Geo.worldX(target.longitude, zoom) + (x - center.x);
        double wy = Geo.worldY(target.latitude, zoom) + (y - center.y);
        return new LatLng(Geo.latFromWorldY(wy, zoom), Geo.lngFromWorldX(wx, zoom));
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition c = map.getCameraPosition();
        int w = map.viewWidth();
        int h = map.viewHeight();
        LatLng nearLeft = fromScreen(c.target, c.zoom, 0, h);
        LatLng nearRight = fromScreen(c.target, c.zoom, w, h);
        LatLng farLeft = fromScreen(c.target, c.zoom, 0, 0);
        LatLng farRight = fromScreen(c.target, c.zoom, w, 0);
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft)
                .include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** The bounds the view would show with the given centre and zoom. */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        int w = map.viewWidth();
        int h = map.viewHeight();
        return LatLngBounds.builder().include(fromScreen(center, zoom, 0, h))
                .include(fromScreen(center, zoom, w, 0)).build();
    }

    /** Position relative to the camera target in map units. */
    public PointF toMapLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double z = 20;
        return new PointF((float) (Geo.worldX(latLng.longitude, z) - Geo.worldX(c.target.longitude, z)),
                (float) (Geo.worldY(latLng.latitude, z) - Geo.worldY(c.target.latitude, z)));
    }

    /** A width in screen pixels as map units at the current zoom. */
    public float toOpenGLWidth(int windowWidth) {
        return (float) (windowWidth * Math.pow(2, 20 - map.getCameraPosition().zoom));
    }
}
