// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.RouteOverlayOptions (obfuscated
// com.amap.sctx.c in the callers): icons, textures, widths, refresh intervals and margins of the
// shared route overlay, kept as state.
package com.amap.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;

public class RouteOverlayOptions {
    private BitmapDescriptor startPointIcon;
    private BitmapDescriptor endPointIcon;
    private BitmapDescriptor startWayPointIcon;
    private BitmapDescriptor endWayPointIcon;
    private BitmapDescriptor carIcon;
    private BitmapDescriptor defaultRouteRes;
    private BitmapDescriptor walkRouteRes;
    private BitmapDescriptor smoothTrafficRes;
    private BitmapDescriptor slowTrafficRes;
    private BitmapDescriptor jamTrafficRes;
    private BitmapDescriptor veryJamTrafficRes;
    private BitmapDescriptor unknownTrafficRes;
    private AMap.ImageInfoWindowAdapter infoWindowAdapter;
    private float routeLineWidth = 40f;
    private int intervalForRefreshDriverPosition = 5;
    private int intervalForRefreshTrafficStatus = 30;
    private final int[] margin = new int[4];

    public RouteOverlayOptions startPointIcon(BitmapDescriptor icon) {
        startPointIcon = icon;
        return this;
    }

    public BitmapDescriptor getStartPointIcon() {
        return startPointIcon;
    }

    public RouteOverlayOptions endPointIcon(BitmapDescriptor icon) {
        endPointIcon = icon;
        return this;
    }

    public BitmapDescriptor getEndPointIcon() {
        return endPointIcon;
    }

    public RouteOverlayOptions startWayPointIcon(BitmapDescriptor icon) {
        startWayPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions endWayPointIcon(BitmapDescriptor icon) {
        endWayPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions carIcon(BitmapDescriptor icon) {
        carIcon = icon;
        return this;
    }

    public BitmapDescriptor getCarIcon() {
        return carIcon;
    }

    public RouteOverlayOptions defaultRouteRes(BitmapDescriptor res) {
        defaultRouteRes = res;
        return this;
    }

    public RouteOverlayOptions walkRouteRes(BitmapDescriptor res) {
        walkRouteRes = res;
        return this;
    }

    public RouteOverlayOptions smoothTrafficRes(BitmapDescriptor res) {
        smoothTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions slowTrafficRes(BitmapDescriptor res) {
        slowTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions jamTrafficRes(BitmapDescriptor res) {
        jamTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions veryJamTrafficRes(BitmapDescriptor res) {
        veryJamTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions unknownTrafficRes(BitmapDescriptor res) {
        unknownTrafficRes = res;
        return this;
    }

    public RouteOverlayOptions infoWindowAdapter(AMap.ImageInfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        return this;
    }

    public AMap.ImageInfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public RouteOverlayOptions routeLineWidth(float width) {
        routeLineWidth = width;
        return this;
    }

    public float getRouteLineWidth() {
        return routeLineWidth;
    }

    /** Seconds between driver-position refreshes. */
    public RouteOverlayOptions intervalForRefreshDriverPosition(int seconds) {
        intervalForRefreshDriverPosition = seconds;
        return this;
    }

    public int getIntervalForRefreshDriverPosition() {
        return intervalForRefreshDriverPosition;
    }

    public RouteOverlayOptions intervalForRefreshTrafficStatus(int seconds) {
        intervalForRefreshTrafficStatus = seconds;
        return this;
    }

    /** Margins of the route on screen: start (left), top, end (right), bottom. */
    public RouteOverlayOptions margin(int start, int top, int end, int bottom) {
        margin[0] = start;
        margin[1] = top;
        margin[2] = end;
        margin[3] = bottom;
        return this;
    }

    public int[] getMargin() {
        return margin.clone();
    }
}
