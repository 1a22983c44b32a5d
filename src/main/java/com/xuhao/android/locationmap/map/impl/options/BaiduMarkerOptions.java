/*
 * Collects the settings for a new Baidu map marker behind IOkMarkerOptions, wrapping a fresh Baidu
 * MarkerOptions. Builder methods write into that object, and the getters read values back from it.
 * Every setter returns this for chaining. Besides the latitude-first LatLng conversion, the marker
 * animation type is translated between the library enum and Baidu's enum by position, and extra
 * information is kept in the Baidu options as a Bundle.
 */
package com.xuhao.android.locationmap.map.impl.options;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class BaiduMarkerOptions extends BaseMarkerOptions<MarkerOptions> {

    public BaiduMarkerOptions() {
        super(new MarkerOptions());
    }

    @Override
    public IOkMarkerOptions icon(@DrawableRes int resID) {
        options.icon(BitmapDescriptorFactory.fromResource(resID));
        return this;
    }

    @Override
    public IOkMarkerOptions animateType(IOkMarkerOptions.MarkerAnimateType type) {
        // The library constant is mapped to Baidu's by ordinal, so both enums must declare their
        // constants in the same order; the constant at index 1 in one becomes the constant at
        // index 1 in the other. An index past the end of Baidu's values array throws
        // ArrayIndexOutOfBoundsException.
        options.animateType(MarkerOptions.MarkerAnimateType.values()[type.ordinal()]);
        return this;
    }

    @Override
    public IOkMarkerOptions.MarkerAnimateType getAnimateType() {
        // The reverse mapping reads Baidu's ordinal and picks the library constant at the same
        // index, so a value set through animateType reads back as the same constant when the
        // orders match.
        return IOkMarkerOptions.MarkerAnimateType.values()[options.getAnimateType().ordinal()];
    }

    @Override
    public IOkMarkerOptions alpha(float alpha) {
        options.alpha(alpha);
        return this;
    }

    @Override
    public float getAlpha() {
        return options.getAlpha();
    }

    @Override
    public IOkMarkerOptions period(int period) {
        options.period(period);
        return this;
    }

    @Override
    public int getPeriod() {
        return options.getPeriod();
    }

    @Override
    public IOkMarkerOptions position(OkLocationInfo.LngLat lngLat) {
        // Latitude is passed first to match Baidu's LatLng, so mLatitude 31.2 and mLongitude 121.5
        // give LatLng(31.2, 121.5).
        LatLng latLng = new LatLng(lngLat.mLatitude, lngLat.mLongitude);
        options.position(latLng);
        return this;
    }

    @Override
    public OkLocationInfo.LngLat getPosition() {
        LatLng position = options.getPosition();
        // Longitude goes first into LngLat, the reverse of the order in position.
        return new OkLocationInfo.LngLat(position.longitude, position.latitude);
    }

    @Override
    public IOkMarkerOptions perspective(boolean perspective) {
        options.perspective(perspective);
        return this;
    }

    @Override
    public boolean isPerspective() {
        return options.isPerspective();
    }

    @Override
    public IOkMarkerOptions draggable(boolean draggable) {
        options.draggable(draggable);
        return this;
    }

    @Override
    public boolean isFlat() {
        return options.isFlat();
    }

    @Override
    public IOkMarkerOptions flat(boolean flat) {
        options.flat(flat);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return options.isDraggable();
    }

    @Override
    public IOkMarkerOptions anchor(float x, float y) {
        options.anchor(x, y);
        return this;
    }

    @Override
    public float getAnchorX() {
        return options.getAnchorX();
    }

    @Override
    public float getAnchorY() {
        return options.getAnchorY();
    }

    @Override
    public IOkMarkerOptions rotate(float rotate) {
        options.rotate(rotate);
        return this;
    }

    @Override
    public float getRotate() {
        return options.getRotate();
    }

    @Override
    public IOkMarkerOptions title(String title) {
        options.title(title);
        return this;
    }

    @Override
    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public IOkMarkerOptions snippet(String snippet) {
        return this;
    }

    @Override
    public String getSnippet() {
        return "";
    }

    @Override
    public IOkMarkerOptions visible(boolean visible) {
        options.visible(visible);
        return this;
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public IOkMarkerOptions zIndex(int zIndex) {
        options.zIndex(zIndex);
        return this;
    }

    @Override
    public int getZIndex() {
        return options.getZIndex();
    }

    @Override
    public IOkMarkerOptions extraInfo(Bundle bundle) {
        // The bundle is stored in the Baidu options and handed back unchanged by getExtraInfo.
        options.extraInfo(bundle);
        return this;
    }

    @Override
    public Bundle getExtraInfo() {
        return options.getExtraInfo();
    }

    @Override
    public IOkMarkerOptions belowMaskLayer(boolean belowMask) {
        return this;
    }

    @Override
    public IOkMarkerOptions icon(Bitmap bitmap) {
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return this;
    }

    @Override
    public IOkMarkerOptions icon(View view) {
        // fromView turns the view into an icon bitmap when this runs, capturing its appearance at
        // that moment.
        options.icon(BitmapDescriptorFactory.fromView(view));
        return this;
    }
}
