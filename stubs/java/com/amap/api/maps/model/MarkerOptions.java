// Stand-in for AMap 3D map SDK com.amap.api.maps.model.MarkerOptions.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotateAngle;
    private float alpha = 1.0f;
    private int period = 20;
    private boolean perspective;
    private boolean draggable;
    private boolean flat;
    private boolean visible = true;
    private boolean belowMaskLayer;
    private float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public MarkerOptions period(int period) {
        this.period = period < 1 ? 1 : period;
        return this;
    }

    public int getPeriod() {
        return period;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public MarkerOptions belowMaskLayer(boolean belowMaskLayer) {
        this.belowMaskLayer = belowMaskLayer;
        return this;
    }

    public boolean isBelowMaskLayer() {
        return belowMaskLayer;
    }
}
