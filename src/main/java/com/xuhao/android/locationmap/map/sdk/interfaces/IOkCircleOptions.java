/*
 * Describes a circle before it is drawn. Its setters return the options so calls can chain, and
 * its getters read the values back. The object goes to IOkCtrl.addCircle, and E is the wrapped
 * native options type that getOriginOverlayOptions returns.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public interface IOkCircleOptions<E> extends IOkOverlayOptions<E> {
    IOkCircleOptions center(OkLocationInfo.LngLat center);

    IOkCircleOptions radius(double radius);

    IOkCircleOptions fillColor(int nMainColor);

    IOkCircleOptions strokeColor(int color);

    IOkCircleOptions strokeWidth(float strokeWidth);

    IOkCircleOptions visible(boolean visible);

    IOkCircleOptions zIndex(float zIndex);

    OkLocationInfo.LngLat getCenter();

    double getRadius();

    int getFillColor();

    int getStrokeColor();

    float getStrokeWidth();

    boolean isVisible();

    float getZIndex();
}
