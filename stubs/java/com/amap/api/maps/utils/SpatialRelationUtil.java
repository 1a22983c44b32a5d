// Stand-in for AMap 3D map SDK com.amap.api.maps.utils.SpatialRelationUtil: the nearest point of a
// polyline to a given point, by planar projection onto each segment and great-circle distance.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import stub.map.Geo;

public class SpatialRelationUtil {

    /**
     * The point of the line nearest to point, with the index of the segment start it lies on;
     * null for fewer than two points.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        return nearest(points, point, Float.NaN, 0);
    }

    /**
     * As above, but only over segments whose heading (degrees, 0 north, 90 east) differs from
     * bearing by at most bearingTolerance degrees; null when no segment qualifies.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point, float bearing,
                                                                 double bearingTolerance) {
        return nearest(points, point, bearing, bearingTolerance);
    }

    private static Pair<Integer, LatLng> nearest(List<LatLng> points, LatLng point, float bearing, double tolerance) {
        if (points == null || points.size() < 2 || point == null) {
            return null;
        }
        double best = Double.MAX_VALUE;
        Pair<Integer, LatLng> result = null;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            if (a == null || b == null) {
                continue;
            }
            if (!Float.isNaN(bearing)) {
                double heading = Geo.bearing(a.latitude, a.longitude, b.latitude, b.longitude);
                double diff = Math.abs(((heading - bearing) % 360 + 540) % 360 - 180);
                if (diff > tolerance) {
                    continue;
                }
            }
            LatLng p = project(a, b, point);
            double d = Geo.distance(p.latitude, p.longitude, point.latitude, point.longitude);
            if (d < best) {
                best = d;
                result = new Pair<>(i, p);
            }
        }
        return result;
    }

    private static LatLng project(LatLng a, LatLng b, LatLng p) {
        double ax = Geo.worldX(a.longitude, 0), ay = Geo.worldY(a.latitude, 0);
        double bx = Geo.worldX(b.longitude, 0), by = Geo.worldY(b.latitude, 0);
        double px = Geo.worldX(p.longitude, 0), py = Geo.worldY(p.latitude, 0);
        double dx = bx - ax, dy = by - ay;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / len;
        t = Math.max(0, Math.min(1, t));
        return new LatLng(Geo.latFromWorldY(ay + t * dy, 0), Geo.lngFromWorldX(ax + t * dx, 0));
    }
}
