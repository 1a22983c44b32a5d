/*
 * Adapts an AMap Circle already on the map to the IOkCircle interface by forwarding every getter
 * and setter to the wrapped circle. Positions cross the boundary as OkLocationInfo.LngLat, whose
 * constructor takes longitude first, while the SDK LatLng takes latitude first, so each conversion
 * swaps the order.
 */
package com.xuhao.android.locationmap.map.impl.circle;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class AmapCircle extends BaseCircle<Circle> {
    public AmapCircle(Circle target) {
        super(target);
    }

    @Override
    public boolean contains(OkLocationInfo.LngLat point) {
        // Builds an SDK LatLng from the point, latitude first, and lets the AMap circle do the
        // containment test.
        return target.contains(new LatLng(point.mLatitude, point.mLongitude));
    }

    @Override
    public OkLocationInfo.LngLat getCenter() {
        LatLng latLng = target.getCenter();
        // Reverses the order for the wrapper type: a center at latitude 39.9, longitude 116.4
        // becomes LngLat(116.4, 39.9).
        return new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    @Override
    public int getFillColor() {
        return target.getFillColor();
    }

    @Override
    public String getId() {
        return target.getId();
    }

    @Override
    public double getRadius() {
        return target.getRadius();
    }

    @Override
    public int getStrokeColor() {
        return target.getStrokeColor();
    }

    @Override
    public float getStrokeWidth() {
        return target.getStrokeWidth();
    }

    @Override
    public float getZIndex() {
        return target.getZIndex();
    }

    @Override
    public boolean isVisible() {
        return target.isVisible();
    }

    @Override
    public void remove() {
        // Removes the circle from the map, though this wrapper still holds its reference
        // afterwards.
        target.remove();
    }

    @Override
    public void setCenter(OkLocationInfo.LngLat center) {
        // Same swap as in contains: the wrapper's latitude field goes first into the SDK LatLng.
        target.setCenter(new LatLng(center.mLatitude, center.mLongitude));
    }

    @Override
    public void setFillColor(int color) {
        target.setFillColor(color);
    }

    @Override
    public void setRadius(double radius) {
        target.setRadius(radius);
    }

    @Override
    public void setStrokeColor(int color) {
        target.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        target.setStrokeWidth(width);
    }

    @Override
    public void setVisible(boolean visible) {
        target.setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        target.setZIndex(zIndex);
    }
}
