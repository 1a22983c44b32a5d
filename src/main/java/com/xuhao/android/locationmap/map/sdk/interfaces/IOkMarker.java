/*
 * Handle to a marker already on the map. It reads and changes position, text, visibility, anchor,
 * alpha, rotation, stacking order and icon, and it controls the marker's info window and
 * animation.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public interface IOkMarker {
    String getTitle();

    String getSnippet();

    void setPosition(OkLocationInfo.LngLat lngLat);

    OkLocationInfo.LngLat getPosition();

    void setTitle(String title);

    void setSnippet(String snippet);

    void setDraggable(boolean draggable);

    boolean isDraggable();

    void setVisible(boolean visible);

    boolean isVisible();

    void setPerspective(boolean perspective);

    boolean isPerspective();

    void setPeriod(int period);

    int getPeriod();

    void setAnchor(float x, float y);

    float getAnchorX();

    float getAnchorY();

    void setAlpha(float alpha);

    float getAlpha();

    void setRotate(float rotate);

    float getRotate();

    void setFlat(boolean flat);

    boolean isFlat();

    void remove();

    void setIcon(@DrawableRes int resId);

    void setIcon(Bitmap bitmap);

    void setToTop();

    void hideInfoWindow();

    void showInfoWindow();

    /**
     * Setting and starting are separate calls: give the animation here, then call startAnimation.
     */
    void setAnimation(final IOkAnimation animation);

    void startAnimation();

    /**
     * Stacking order is an int for markers, unlike the float used by circles and polylines.
     */
    int getZIndex();

    void zIndex(int zIndex);

    void setClickable(boolean clickable);

    void destroy();
}
