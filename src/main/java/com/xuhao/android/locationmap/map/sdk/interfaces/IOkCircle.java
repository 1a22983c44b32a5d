/*
 * Declares the operations on a map circle: geometry (center, radius, a containment test), styling
 * (fill and stroke colors, stroke width, z-index), visibility, an id and removal, with setter and
 * getter pairs for whatever can change.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * A circle on the map, wrapping the vendor circle (AMap or Baidu).
 */
public interface IOkCircle {
    boolean contains(OkLocationInfo.LngLat point);

    void setCenter(OkLocationInfo.LngLat center);

    OkLocationInfo.LngLat getCenter();

    void setRadius(double radius);

    double getRadius();

    void setFillColor(int color);

    int getFillColor();

    void setStrokeColor(int color);

    int getStrokeColor();

    void setStrokeWidth(float width);

    float getStrokeWidth();

    void setZIndex(float zIndex);

    float getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    String getId();

    void remove();
}
