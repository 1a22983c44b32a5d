/*
 * Baidu-side overlay options that accept the same builder calls as the AMap version but store
 * nothing. Each setter returns this unchanged, so call chains still run, and the wrapped options
 * object is a bare Object.
 */
package com.xuhao.android.locationmap.map.impl.passenger.options;

import android.support.annotation.DrawableRes;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

/**
 * Extends the base class without a type argument, so getOriginOverlayOptions returns an Object to
 * callers typed against this class.
 */
public class BaiduRouteOverlayOptions extends BaseRouteOverlayOptions {

    /**
     * getOriginOverlayOptions returns this new Object, which no setter here modifies.
     */
    public BaiduRouteOverlayOptions() {
        super(new Object());
    }

    /**
     * The icon resource id is accepted but not recorded; the same holds for every resource setter
     * below.
     */
    @Override
    public IOkRouteOverlayOptions setStartPointIcon(@DrawableRes int startIcon) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setEndPointIcon(@DrawableRes int endIcon) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setStartWayPointDescriptor(int startWayPointResId) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setEndWayPointDescriptor(int endWayPointResId) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions setCarIcon(@DrawableRes int carIcon) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions defaultRouteRes(@DrawableRes int defaultRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions walkRouteRes(@DrawableRes int walkRouteRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions smoothTrafficRes(@DrawableRes int smoothTrafficRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions slowTrafficRes(@DrawableRes int slowTrafficRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions jamTrafficRes(@DrawableRes int jamTrafficRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions veryJamTrafficRes(@DrawableRes int veryJamTrafficRes) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions unknownTrafficRes(@DrawableRes int unknownTrafficRes) {
        return this;
    }

    /**
     * The adapter is not stored, unlike the AMap version, which wraps it.
     */
    @Override
    public IOkRouteOverlayOptions infoWindowAdapter(IOkInfoWindowAdapter infoWindowAdapter) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions routeLineWidth(float routeLineWidth) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions intervalForRefreshDriverPosition(int intervalForRefreshDriverPosition) {
        return this;
    }

    @Override
    public IOkRouteOverlayOptions intervalForRefreshTrifficStatus(int intervalForRefreshTrifficStatus) {
        return this;
    }

    /**
     * All four margins are discarded; the call only returns this for chaining.
     */
    @Override
    public IOkRouteOverlayOptions margin(int margin_s, int margin_top, int margin_e, int margin_b) {
        return this;
    }
}
