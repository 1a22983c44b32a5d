/*
 * Builds Baidu CircleOptions behind IOkCircleOptions, with each fluent setter writing into one SDK
 * options object made in the constructor and returning this. Baidu stores stroke width and color
 * together as a Stroke and takes an integer radius and z-index, so those setters rebuild the
 * Stroke or truncate their input.
 */
package com.xuhao.android.locationmap.map.impl.circleoptions;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;

public class BaiduCircleOptions extends BaseCircleOptions<CircleOptions> {
    public BaiduCircleOptions() {
        super(new CircleOptions());
    }

    @Override
    public IOkCircleOptions center(OkLocationInfo.LngLat center) {
        options.center(new LatLng(center.mLatitude, center.mLongitude));
        return this;
    }

    @Override
    public IOkCircleOptions fillColor(int fillColor) {
        options.fillColor(fillColor);
        return this;
    }

    @Override
    public OkLocationInfo.LngLat getCenter() {
        LatLng latLng = options.getCenter();
        return new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    @Override
    public int getFillColor() {
        return options.getFillColor();
    }

    @Override
    public double getRadius() {
        return options.getRadius();
    }

    @Override
    public int getStrokeColor() {
        return options.getStroke().color;
    }

    @Override
    public float getStrokeWidth() {
        return options.getStroke().strokeWidth;
    }

    @Override
    public float getZIndex() {
        return options.getZIndex();
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public IOkCircleOptions radius(double radius) {
        // Truncates toward zero: radius(99.9) stores 99.
        options.radius((int) radius);
        return this;
    }

    @Override
    public IOkCircleOptions strokeColor(int strokeColor) {
        // Keeps the current width by reading it back through getStrokeWidth, so strokeWidth(3)
        // followed by strokeColor(c) leaves Stroke(3, c).
        options.stroke(new Stroke((int) getStrokeWidth(), strokeColor));
        return this;
    }

    @Override
    public IOkCircleOptions strokeWidth(float strokeWidth) {
        // Mirror of strokeColor: the current color is kept and only the width, truncated to int,
        // changes.
        options.stroke(new Stroke((int) strokeWidth, getStrokeColor()));
        return this;
    }

    @Override
    public IOkCircleOptions visible(boolean visible) {
        options.visible(visible);
        return this;
    }

    @Override
    public IOkCircleOptions zIndex(float zIndex) {
        // Truncated like the radius, so zIndex(2.8f) stores 2.
        options.zIndex((int) zIndex);
        return this;
    }
}
