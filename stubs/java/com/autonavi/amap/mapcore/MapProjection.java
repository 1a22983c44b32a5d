// Stand-in for AMap 3D map SDK com.autonavi.amap.mapcore.MapProjection: longitude/latitude to the
// map's world pixels (Web Mercator at zoom 20, 2^28 pixels around) and back.
package com.autonavi.amap.mapcore;

import stub.map.Geo;

public class MapProjection {
    private static final double LEVEL = 20;

    public static void lonlat2Geo(double lon, double lat, IPoint out) {
        out.x = (int) Geo.worldX(lon, LEVEL);
        out.y = (int) Geo.worldY(lat, LEVEL);
    }

    /** Returns {longitude, latitude} for a world-pixel point. */
    public static double[] geo2LonLat(int x, int y) {
        return new double[]{Geo.lngFromWorldX(x, LEVEL), Geo.latFromWorldY(y, LEVEL)};
    }
}
