/*
 * Builds AMap route overlay settings behind the app's options interface. Each setter turns its
 * argument into the SDK's form and applies it to the wrapped com.amap.sctx.RouteOverlayOptions:
 * drawable resource ids go through BitmapDescriptorFactory.fromResource, and the info-window
 * adapter goes through an anonymous AMap adapter. Each setter then returns this so calls can be
 * chained. GaodePassengerRouteManager passes the wrapped object to the SDK controller when it is
 * constructed.
 */
package com.xuhao.android.locationmap.map.impl.passenger.options;

import static com.amap.api.maps.model.BitmapDescriptorFactory.fromResource;

import android.support.annotation.DrawableRes;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.xuhao.android.locationmap.map.impl.marker.AmapMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

/**
 * 类名：GaodeRouteOverlayOptions
 * 功能：高德参数的配置
 */
public class GaodeRouteOverlayOptions extends BaseRouteOverlayOptions<com.amap.sctx.RouteOverlayOptions> {

    /**
     * Each instance wraps its own fresh RouteOverlayOptions, so settings do not leak between
     * instances.
     */
    public GaodeRouteOverlayOptions() {
        super(new com.amap.sctx.RouteOverlayOptions());
    }

    @Override
    public IOkRouteOverlayOptions setStartPointIcon(@DrawableRes int startIcon) {
        overlayOptions.startPointIcon(fromResource(startIcon));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setEndPointIcon(@DrawableRes int endIcon) {
        overlayOptions.endPointIcon(fromResource(endIcon));
        return this;
    }

    /**
     * Though unannotated, the id is still decoded with fromResource, so it must name a drawable
     * like the annotated setters.
     */
    @Override
    public IOkRouteOverlayOptions setStartWayPointDescriptor(int startWayPointResId) {
        overlayOptions.startWayPointIcon(fromResource(startWayPointResId));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setEndWayPointDescriptor(int endWayPointResId) {
        overlayOptions.endWayPointIcon(fromResource(endWayPointResId));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setCarIcon(@DrawableRes int carIcon) {
        overlayOptions.carIcon(fromResource(carIcon));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions defaultRouteRes(@DrawableRes int defaultRes) {
        overlayOptions.defaultRouteRes(fromResource(defaultRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions walkRouteRes(@DrawableRes int walkRouteRes) {
        overlayOptions.walkRouteRes(fromResource(walkRouteRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions smoothTrafficRes(@DrawableRes int smoothTrafficRes) {
        overlayOptions.smoothTrafficRes(fromResource(smoothTrafficRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions slowTrafficRes(@DrawableRes int slowTrafficRes) {
        overlayOptions.slowTrafficRes(fromResource(slowTrafficRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions jamTrafficRes(@DrawableRes int jamTrafficRes) {
        overlayOptions.jamTrafficRes(fromResource(jamTrafficRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions veryJamTrafficRes(@DrawableRes int veryJamTrafficRes) {
        overlayOptions.veryJamTrafficRes(fromResource(veryJamTrafficRes));
        return this;
    }

    @Override
    public IOkRouteOverlayOptions unknownTrafficRes(@DrawableRes int unknownTrafficRes) {
        overlayOptions.unknownTrafficRes(fromResource(unknownTrafficRes));
        return this;
    }

    /**
     * A null adapter leaves the options untouched, keeping any adapter set earlier. A non-null one
     * is wrapped, and the parameter is final so the anonymous class can capture it.
     */
    @Override
    public IOkRouteOverlayOptions infoWindowAdapter(final IOkInfoWindowAdapter infoWindowAdapter) {
        if (infoWindowAdapter != null) {
            overlayOptions.infoWindowAdapter(new AMap.ImageInfoWindowAdapter() {
                // Returns 0 regardless of the wrapped adapter.
                @Override
                public long getInfoWindowUpdateTime() {
                    return 0;
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    return infoWindowAdapter.getInfoWindow(new AmapMarker(marker));
                }

                // Returns null so that only getInfoWindow supplies content.
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        return this;
    }

    @Override
    public IOkRouteOverlayOptions routeLineWidth(float routeLineWidth) {
        // The width is passed through unchanged, with no range check.
        overlayOptions.routeLineWidth(routeLineWidth);
        return this;
    }

    @Override
    public IOkRouteOverlayOptions intervalForRefreshDriverPosition(int intervalForRefreshDriverPosition) {
        // Both refresh intervals are forwarded unchanged; no conversion or bounds check happens
        // here.
        overlayOptions.intervalForRefreshDriverPosition(intervalForRefreshDriverPosition);
        return this;
    }

    @Override
    public IOkRouteOverlayOptions intervalForRefreshTrifficStatus(int intervalForRefreshTrifficStatus) {
        overlayOptions.intervalForRefreshTrafficStatus(intervalForRefreshTrifficStatus);
        return this;
    }

    @Override
    public IOkRouteOverlayOptions margin(int margin_s, int margin_top, int margin_e, int margin_b) {
        // margin_s, margin_top, margin_e and margin_b go to the SDK in the same order they arrive.
        overlayOptions.margin(margin_s, margin_top, margin_e, margin_b);
        return this;
    }
}
