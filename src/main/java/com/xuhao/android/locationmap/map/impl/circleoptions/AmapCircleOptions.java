/*
 * Builds AMap CircleOptions behind the IOkCircleOptions interface: the constructor creates one
 * empty SDK options object, each fluent setter writes into it and returns this for chaining, and
 * each getter reads back from it. The filled SDK object is reached through getOriginOverlayOptions
 * from the base class.
 */
package com.xuhao.android.locationmap.map.impl.circleoptions;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;

public class AmapCircleOptions extends BaseCircleOptions<CircleOptions> {
    public AmapCircleOptions() {
        super(new CircleOptions());
    }

    @Override
    public IOkCircleOptions center(OkLocationInfo.LngLat center) {
        // Converts the wrapper position into the SDK's latitude-first LatLng; getCenter undoes the
        // swap.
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
        // Returns a fresh LngLat built from the stored center, so changing the returned value does
        // not alter the options.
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
        return options.getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return options.getStrokeWidth();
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
        // Passed through as a double with no truncation, unlike the Baidu builder.
        options.radius(radius);
        return this;
    }

    @Override
    public IOkCircleOptions strokeColor(int strokeColor) {
        options.strokeColor(strokeColor);
        return this;
    }

    @Override
    public IOkCircleOptions strokeWidth(float strokeWidth) {
        // The width is kept as a float, so 2.5 stays 2.5.
        options.strokeWidth(strokeWidth);
        return this;
    }

    @Override
    public IOkCircleOptions visible(boolean visible) {
        options.visible(visible);
        return this;
    }

    @Override
    public IOkCircleOptions zIndex(float zIndex) {
        options.zIndex(zIndex);
        return this;
    }
}
