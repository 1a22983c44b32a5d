// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Circle: a circle kept as state on the
// stand-in map; contains() measures the great-circle distance to the centre.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import stub.map.Geo;

public final class Circle {
    private static int sNextId;

    private final AMap map;
    private final String id;
    private volatile LatLng center;
    private volatile double radius;
    private volatile int fillColor;
    private volatile int strokeColor;
    private volatile float strokeWidth;
    private volatile float zIndex;
    private volatile boolean visible;

    public Circle(AMap map, CircleOptions o) {
        synchronized (Circle.class) {
            this.id = "Circle" + (++sNextId);
        }
        this.map = map;
        this.center = o.getCenter();
        this.radius = o.getRadius();
        this.fillColor = o.getFillColor();
        this.strokeColor = o.getStrokeColor();
        this.strokeWidth = o.getStrokeWidth();
        this.zIndex = o.getZIndex();
        this.visible = o.isVisible();
    }

    public String getId() {
        return id;
    }

    public boolean contains(LatLng point) {
        LatLng c = center;
        return point != null && c != null
                && Geo.distance(c.latitude, c.longitude, point.latitude, point.longitude) <= radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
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

    public void remove() {
        map.removeOverlay(this);
    }
}
