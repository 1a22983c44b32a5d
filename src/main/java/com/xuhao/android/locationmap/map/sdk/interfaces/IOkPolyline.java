/*
 * Handle to a line already drawn on the map. It can replace the line's points, change its color,
 * width, stacking order and visibility, or remove it.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.List;

public interface IOkPolyline {
    void setPoints(final List<OkLocationInfo.LngLat> points);

    List<OkLocationInfo.LngLat> getPoints();

    void setColor(final int color);

    int getColor();

    void setWidth(final float width);

    float getWidth();

    void setZIndex(final float zIndex);

    float getZIndex();

    void setVisible(final boolean visable);

    boolean isVisible();

    void remove();
}
