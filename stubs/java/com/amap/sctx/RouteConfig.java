// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.RouteConfig: the drawing settings the
// track classes read. A new config holds the SDK defaults: no custom icons or textures (the
// bundled ones are used), 40 px lines, no padding (-1), 5 s moves, no trail.
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

public class RouteConfig {
    private BitmapDescriptor baseTexture;
    private BitmapDescriptor extraTexture;
    private BitmapDescriptor smoothTexture;
    private BitmapDescriptor slowTexture;
    private BitmapDescriptor jamTexture;
    private BitmapDescriptor severeJamTexture;
    private BitmapDescriptor trailTexture;
    private BitmapDescriptor routeTexture;
    private BitmapDescriptor polylineTexture;
    private BitmapDescriptor carIcon;
    private BitmapDescriptor startIcon;
    private BitmapDescriptor endIcon;
    private float lineWidth = 40f;
    private float routeWidth = 40f;
    private int paddingLeft = -1;
    private int paddingRight = -1;
    private int paddingTop = -1;
    private int paddingBottom = -1;
    private int moveInterval = 5000;
    private int moveThreshold = 0;
    private boolean showTrail = false;

    public BitmapDescriptor getBaseTexture() {
        return baseTexture;
    }

    public BitmapDescriptor getExtraTexture() {
        return extraTexture;
    }

    public BitmapDescriptor getSmoothTexture() {
        return smoothTexture;
    }

    public BitmapDescriptor getSlowTexture() {
        return slowTexture;
    }

    public BitmapDescriptor getJamTexture() {
        return jamTexture;
    }

    public BitmapDescriptor getSevereJamTexture() {
        return severeJamTexture;
    }

    public BitmapDescriptor getTrailTexture() {
        return trailTexture;
    }

    public BitmapDescriptor getRouteTexture() {
        return routeTexture;
    }

    public BitmapDescriptor getPolylineTexture() {
        return polylineTexture;
    }

    public BitmapDescriptor getCarIcon() {
        return carIcon;
    }

    public BitmapDescriptor getStartIcon() {
        return startIcon;
    }

    public BitmapDescriptor getEndIcon() {
        return endIcon;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getRouteWidth() {
        return routeWidth;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getMoveInterval() {
        return moveInterval;
    }

    public int getMoveThreshold() {
        return moveThreshold;
    }

    public boolean isShowTrail() {
        return showTrail;
    }
}
