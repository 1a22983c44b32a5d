// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Polyline: a line kept as state on the
// stand-in map, readable back.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private volatile List<LatLng> points;
    private volatile float width;
    private volatile int color;
    private volatile float zIndex;
    private volatile boolean visible;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions o) {
        this.map = map;
        this.options = o;
        this.points = new ArrayList<>(o.getPoints());
        this.width = o.getWidth();
        this.color = o.getColor();
        this.zIndex = o.getZIndex();
        this.visible = o.isVisible();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
