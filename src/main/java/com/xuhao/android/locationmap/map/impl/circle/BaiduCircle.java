/*
 * Adapts a Baidu map Circle to IOkCircle, forwarding most calls to the wrapped circle. Baidu keeps
 * stroke width and color together in one Stroke object and takes an integer radius and z-index, so
 * the stroke setters rebuild the Stroke from the other current value and fractional inputs are
 * truncated.
 */
package com.xuhao.android.locationmap.map.impl.circle;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class BaiduCircle extends BaseCircle<Circle> {
    public BaiduCircle(Circle target) {
        super(target);
    }

    @Override
    public boolean contains(OkLocationInfo.LngLat point) {
        // Returns false for every point without consulting the circle.
        return false;
    }

    @Override
    public OkLocationInfo.LngLat getCenter() {
        LatLng latLng = target.getCenter();
        return new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    @Override
    public int getFillColor() {
        return target.getFillColor();
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public double getRadius() {
        return target.getRadius();
    }

    @Override
    public int getStrokeColor() {
        // The color comes from the circle's current Stroke object.
        return target.getStroke().color;
    }

    @Override
    public float getStrokeWidth() {
        return target.getStroke().strokeWidth;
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
        target.remove();
    }

    @Override
    public void setCenter(OkLocationInfo.LngLat center) {
        target.setCenter(new LatLng(center.mLatitude, center.mLongitude));
    }

    @Override
    public void setFillColor(int color) {
        target.setFillColor(color);
    }

    @Override
    public void setRadius(double radius) {
        // The cast truncates toward zero, so a radius of 150.9 is applied as 150.
        target.setRadius((int) radius);
    }

    @Override
    public void setStrokeColor(int color) {
        // The current width is read first and kept, so only the color changes; a width of 2.7 set
        // earlier was already stored as 2.
        target.setStroke(new Stroke((int) getStrokeWidth(), color));
    }

    @Override
    public void setStrokeWidth(float width) {
        target.setStroke(new Stroke((int) width, getStrokeColor()));
    }

    @Override
    public void setVisible(boolean visible) {
        target.setVisible(visible);
    }

    @Override
    public void setZIndex(float zIndex) {
        // Truncated to int like the radius, so z-index 1.5 and 1.0 both become 1.
        target.setZIndex((int) zIndex);
    }
}
