// Stand-in for AMap 3D map SDK com.amap.api.maps.model.PolylineOptions.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = 0xFF000000;
    private float zIndex;
    private boolean visible = true;
    private boolean dottedLine;
    private int dottedLineType;
    private BitmapDescriptor customTexture;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private List<Integer> colorValues;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> list) {
        if (list != null) {
            for (LatLng p : list) {
                points.add(p);
            }
        }
        return this;
    }

    public PolylineOptions setPoints(List<LatLng> list) {
        points.clear();
        return addAll(list);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions colorValues(List<Integer> colors) {
        this.colorValues = colors;
        return this;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public PolylineOptions setDottedLineType(int type) {
        this.dottedLineType = type;
        return this;
    }

    public int getDottedLineType() {
        return dottedLineType;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }

    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> list) {
        this.customTextureList = list;
        return this;
    }

    public List<BitmapDescriptor> getCustomTextureList() {
        return customTextureList;
    }

    public PolylineOptions setCustomTextureIndex(List<Integer> index) {
        this.customTextureIndex = index;
        return this;
    }

    public List<Integer> getCustomTextureIndex() {
        return customTextureIndex;
    }
}
