// Stand-in for Baidu map SDK com.baidu.mapapi.map.Marker: kept as state on the stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile String title;
    private volatile float anchorX;
    private volatile float anchorY;
    private volatile float rotate;
    private volatile float alpha;
    private volatile int period;
    private volatile boolean perspective;
    private volatile boolean draggable;
    private volatile boolean flat;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        title = o.title;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        rotate = o.rotate;
        alpha = o.alpha;
        period = o.period;
        perspective = o.perspective;
        draggable = o.draggable;
        flat = o.flat;
        visible = o.visible;
        zIndex = o.zIndex;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setToTop() {
        if (map != null) {
            zIndex = map.topZIndex() + 1;
        }
    }
}
