// Stand-in for AMap 3D map SDK com.autonavi.amap.mapcore.IPoint: an integer point in the map's
// world pixels (see MapProjection).
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
