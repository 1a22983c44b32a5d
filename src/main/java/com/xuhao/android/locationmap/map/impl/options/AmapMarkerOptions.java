/*
 * Collects the settings for a new AMap marker behind the IOkMarkerOptions interface, wrapping a
 * fresh AMap MarkerOptions created in the constructor. Each builder method writes into that object
 * and returns this so calls can be chained, and the getters read values back from it. The
 * populated object is reached through getOriginOverlayOptions. Coordinates, anchors and z-index
 * are converted the same way as in the AMap marker wrapper.
 */
package com.xuhao.android.locationmap.map.impl.options;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class AmapMarkerOptions extends BaseMarkerOptions<MarkerOptions> {

    public AmapMarkerOptions() {
        super(new MarkerOptions());
    }

    @Override
    public IOkMarkerOptions icon(@DrawableRes int resID) {
        options.icon(BitmapDescriptorFactory.fromResource(resID));
        return this;
    }

    @Override
    public IOkMarkerOptions animateType(IOkMarkerOptions.MarkerAnimateType type) {
        return this;
    }

    @Override
    public IOkMarkerOptions.MarkerAnimateType getAnimateType() {
        return IOkMarkerOptions.MarkerAnimateType.none;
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
        // Latitude is passed first to match LatLng's order; for example, mLatitude 22.5 and
        // mLongitude 114.1 give LatLng(22.5, 114.1).
        LatLng latLng = new LatLng(lngLat.mLatitude, lngLat.mLongitude);
        options.position(latLng);
        return this;
    }

    @Override
    public OkLocationInfo.LngLat getPosition() {
        // Converts back with longitude first for LngLat, reversing the order used in position.
        LatLng position = options.getPosition();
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
        // Uses AMap's setFlat; the wrapper returns this itself, so chaining works whatever setFlat
        // returns.
        options.setFlat(flat);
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
        // AMap calls the anchor axes U and V; they map to the x and y passed to anchor.
        return options.getAnchorU();
    }

    @Override
    public float getAnchorY() {
        return options.getAnchorV();
    }

    @Override
    public IOkMarkerOptions rotate(float rotate) {
        // The rotation goes to AMap's rotateAngle setting and is read back by getRotate.
        options.rotateAngle(rotate);
        return this;
    }

    @Override
    public float getRotate() {
        return options.getRotateAngle();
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
        options.snippet(snippet);
        return this;
    }

    @Override
    public String getSnippet() {
        return options.getSnippet();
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
        // The float z-index is cast to int, dropping any fraction, so a stored 3.9 reads back as
        // 3.
        return (int) options.getZIndex();
    }

    @Override
    public IOkMarkerOptions extraInfo(Bundle bundle) {
        return this;
    }

    @Override
    public Bundle getExtraInfo() {
        return null;
    }

    @Override
    public IOkMarkerOptions belowMaskLayer(boolean belowMask) {
        options.belowMaskLayer(belowMask);
        return this;
    }

    @Override
    public IOkMarkerOptions icon(Bitmap bitmap) {
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return this;
    }

    @Override
    public IOkMarkerOptions icon(View view) {
        // fromView turns the view into a bitmap descriptor when this is called, so the icon
        // reflects the view as it is at that moment.
        options.icon(BitmapDescriptorFactory.fromView(view));
        return this;
    }
}
