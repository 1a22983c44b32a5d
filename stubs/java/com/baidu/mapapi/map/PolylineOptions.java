// Stand-in for Baidu map SDK com.baidu.mapapi.map.PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points = new ArrayList<>();
    int color = 0xFF000000;
    int width = 5;
    int zIndex;
    boolean visible = true;
    boolean dottedLine;
    List<Integer> colors;
    List<Integer> textureIndex;
    List<BitmapDescriptor> textureList;

    @Override
    Overlay create(BaiduMap map) {
        return new Polyline(this);
    }

    /**
     * Copies the list without checks, whereas the SDK throws on fewer than two points or on a null
     * point.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public PolylineOptions textureIndex(List<Integer> index) {
        this.textureIndex = index;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> list) {
        this.textureList = list;
        return this;
    }
}
