// Stand-in for Baidu map SDK com.baidu.mapapi.map.Polyline: kept as state on the stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private volatile List<LatLng> points;
    private volatile int color;
    private volatile int width;

    /**
     * Only the points, colour, width, z-index and visibility are kept, so the dotted-line,
     * colour-list and texture settings have no effect here.
     */
    Polyline(PolylineOptions o) {
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
