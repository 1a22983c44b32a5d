/*
 * Builder for a polyline before it goes to IOkCtrl.addPolyline. Chained setters define points,
 * width, color, dash style and stacking order, and getters read them back.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.support.annotation.DrawableRes;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;

import java.util.List;

public interface IOkPolylineOptions<T> extends IOkOverlayOptions<T>{
    IOkPolylineOptions setDottedLine(boolean dottedLine);

    IOkPolylineOptions setDottedLineType(final int type);

    IOkPolylineOptions width(final float width);

    IOkPolylineOptions visible(final boolean visible);

    IOkPolylineOptions color(final int color);

    IOkPolylineOptions setPoints(final List<OkLocationInfo.LngLat> points);

    IOkPolylineOptions zIndex(final float zIndex);

    /**
     * A route can be given as an OkDrivePath instead of raw points, with the descriptor setters
     * below giving a drawable per traffic condition: smooth, slow, jam, very jam, unknown and
     * default.
     */
    IOkPolylineOptions drivePath(OkDrivePath drivePath);

    IOkPolylineOptions slowDescriptor(@DrawableRes int resId);

    IOkPolylineOptions smoothDescriptor(@DrawableRes int resId);

    IOkPolylineOptions veryJamDescriptor(@DrawableRes int resId);

    IOkPolylineOptions jamDescriptor(@DrawableRes int resId);

    IOkPolylineOptions defaultRouteDescriptor(@DrawableRes int resId);

    IOkPolylineOptions unknownDescriptor(@DrawableRes int resId);

    /**
     * Takes a list of integer colors, alongside the single color set by color.
     */
    IOkPolylineOptions colorValues(final List<Integer> colorValues);

    float getWidth();

    boolean isVisible();

    int getColor();

    List<OkLocationInfo.LngLat> getPoints();

    float getZIndex();

    boolean isDottedLine();
}
