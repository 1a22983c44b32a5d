/*
 * Converts between map coordinates and screen pixels in both directions. It also maps a coordinate
 * to a map-plane point, converts a screen width in pixels to an OpenGL width, and gives the bounds
 * for a given center and zoom.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.graphics.Point;
import android.graphics.PointF;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

public interface IOkProjection {
    OkLocationInfo.LngLat fromScreenLocation(final Point pixel);

    Point toScreenLocation(final OkLocationInfo.LngLat latLng);

    PointF toMapLocation(OkLocationInfo.LngLat lngLat);

    float toOpenGLWidth(final int screenWidth);

    OkLngLatBounds getMapBounds(final OkLocationInfo.LngLat center, final float zoom);

}
