/*
 * Builder for a new marker. Each setter returns the options for chaining, and the getters read
 * back what was set. The filled object is passed to IOkCtrl.addMarker; after that, changes go
 * through the returned IOkMarker. E is the wrapped native options type.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public interface IOkMarkerOptions<E> extends IOkOverlayOptions<E> {
    /**
     * Entrance effect chosen through animateType: none, drop or grow.
     */
    enum MarkerAnimateType {
        none,
        drop,
        grow;
    }

    MarkerAnimateType getAnimateType();

    IOkMarkerOptions animateType(final MarkerAnimateType animateType);

    IOkMarkerOptions icon(Bitmap bitmap);

    IOkMarkerOptions icon(@DrawableRes int resId);

    /**
     * Besides a bitmap or a drawable resource, a View can serve as the marker icon.
     */
    IOkMarkerOptions icon(View view);

    IOkMarkerOptions anchor(float anchorX, float anchorY);

    IOkMarkerOptions visible(boolean visible);

    IOkMarkerOptions belowMaskLayer(boolean isBelowMaskLayer);

    IOkMarkerOptions zIndex(int zIndex);

    IOkMarkerOptions alpha(float alpha);

    IOkMarkerOptions perspective(boolean perspective);

    IOkMarkerOptions flat(boolean flat);

    IOkMarkerOptions rotate(float rotate);

    IOkMarkerOptions position(OkLocationInfo.LngLat lngLat);

    IOkMarkerOptions draggable(boolean isDraggable);

    IOkMarkerOptions period(int period);

    IOkMarkerOptions title(String title);

    IOkMarkerOptions snippet(String snippet);

    /**
     * Carries caller data along with the marker; getExtraInfo reads it back.
     */
    IOkMarkerOptions extraInfo(Bundle extraInfo);

    Bundle getExtraInfo();

    float getAnchorX();

    float getAnchorY();

    boolean isVisible();

    int getZIndex();

    float getAlpha();

    boolean isPerspective();

    boolean isFlat();

    float getRotate();

    OkLocationInfo.LngLat getPosition();

    boolean isDraggable();

    int getPeriod();

    String getTitle();

    String getSnippet();
}
