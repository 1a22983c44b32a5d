/*
 * Builder for a route overlay, handed out by IOkCtrl.getRouteOverlayOptions. Chained setters
 * choose icons for the start, end, car and waypoints, and drawables for each traffic level and for
 * walking and default segments. Others set line width, padding, the info-window adapter, and
 * refresh intervals for traffic status and driver position.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.support.annotation.DrawableRes;

public interface IOkRouteOverlayOptions<T> extends IOkOverlayOptions<T> {

    IOkRouteOverlayOptions setStartPointIcon(@DrawableRes int resource);

    IOkRouteOverlayOptions setEndPointIcon(@DrawableRes int resource);

    IOkRouteOverlayOptions setCarIcon(@DrawableRes int drawableId);

    IOkRouteOverlayOptions infoWindowAdapter(IOkInfoWindowAdapter infoWindowAdapter);

    /**
     * Arguments run left, right, top, bottom, not the left, top, right, bottom order of Android
     * padding methods.
     */
    IOkRouteOverlayOptions margin(int padLeft, int padRight, int padTop, int padBottom);

    IOkRouteOverlayOptions setStartWayPointDescriptor(@DrawableRes int resId);

    IOkRouteOverlayOptions setEndWayPointDescriptor(@DrawableRes int resId);

    IOkRouteOverlayOptions smoothTrafficRes(@DrawableRes int resId);

    IOkRouteOverlayOptions slowTrafficRes(@DrawableRes int resId);

    IOkRouteOverlayOptions jamTrafficRes(@DrawableRes int resId);

    IOkRouteOverlayOptions veryJamTrafficRes(@DrawableRes int resId);

    IOkRouteOverlayOptions unknownTrafficRes(@DrawableRes int resId);

    IOkRouteOverlayOptions walkRouteRes(@DrawableRes int resId);

    IOkRouteOverlayOptions defaultRouteRes(@DrawableRes int resId);

    IOkRouteOverlayOptions routeLineWidth(float lineWidth);

    IOkRouteOverlayOptions intervalForRefreshTrifficStatus(int interval);

    IOkRouteOverlayOptions intervalForRefreshDriverPosition(int interval);
}
