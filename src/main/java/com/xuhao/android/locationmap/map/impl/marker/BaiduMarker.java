/*
 * Adapts a Baidu map Marker to the IOkMarker interface, forwarding most calls to the wrapped
 * marker in target. Info windows go through the BaiduCtrl passed at construction: showing one asks
 * the controller's IOkInfoWindowAdapter for a view and a vertical offset, then hands the built
 * InfoWindow back to the controller, and hiding one goes through the same controller. Position
 * conversion swaps between LngLat and Baidu's latitude-first LatLng in the same way as the AMap
 * wrapper.
 */
package com.xuhao.android.locationmap.map.impl.marker;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.ctrl.BaiduCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;

public class BaiduMarker extends BaseMarker<Marker> {
    /**
     * Shared map controller that supplies the info window adapter and displays and hides info
     * windows; it must be non-null before showInfoWindow or hideInfoWindow is called, since both
     * dereference it.
     */
    private BaiduCtrl controller;

    public BaiduMarker(Marker target, BaiduCtrl controller) {
        super(target);
        this.controller = controller;
    }

    @Override
    public void setIcon(@DrawableRes int resID) {
        target.setIcon(BitmapDescriptorFactory.fromResource(resID));
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        target.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void setPeriod(int period) {
        target.setPeriod(period);
    }

    @Override
    public int getPeriod() {
        return target.getPeriod();
    }

    @Override
    public void setAlpha(float alpha) {
        target.setAlpha(alpha);
    }

    @Override
    public float getAlpha() {
        return target.getAlpha();
    }

    @Override
    public void setToTop() {
        target.setToTop();
    }

    @Override
    public void setPosition(OkLocationInfo.LngLat lngLat) {
        target.setPosition(new LatLng(lngLat.mLatitude, lngLat.mLongitude));
    }

    @Override
    public OkLocationInfo.LngLat getPosition() {
        LatLng latLng = target.getPosition();
        // Longitude goes first into LngLat, so LatLng(31.2, 121.5) is returned as LngLat(121.5,
        // 31.2).
        return new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    @Override
    public void setPerspective(boolean perspective) {
        target.setPerspective(perspective);
    }

    @Override
    public boolean isPerspective() {
        return target.isPerspective();
    }

    @Override
    public void setDraggable(boolean draggable) {
        target.setDraggable(draggable);
    }

    @Override
    public boolean isDraggable() {
        return target.isDraggable();
    }

    @Override
    public boolean isFlat() {
        return target.isFlat();
    }

    @Override
    public void setFlat(boolean flat) {
        target.setFlat(false);
    }

    @Override
    public void setAnchor(float x, float y) {
        target.setAnchor(x, y);
    }

    @Override
    public float getAnchorX() {
        return target.getAnchorX();
    }

    @Override
    public float getAnchorY() {
        return target.getAnchorY();
    }

    @Override
    public void setRotate(float rotate) {
        target.setRotate(rotate);
    }

    @Override
    public float getRotate() {
        return target.getRotate();
    }

    @Override
    public void setTitle(String title) {
        target.setTitle(title);
    }

    @Override
    public String getTitle() {
        return target.getTitle();
    }

    @Override
    public void setSnippet(String snippet) {

    }

    @Override
    public String getSnippet() {
        return "";
    }

    @Override
    public void remove() {
        target.remove();
    }

    @Override
    public void zIndex(int zIndex) {
        target.setZIndex(zIndex);
    }

    @Override
    public int getZIndex() {
        return target.getZIndex();
    }

    @Override
    public void setAnimation(IOkAnimation animation) {

    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void showInfoWindow() {
        // When the controller has no adapter, the method does nothing, so no info window appears
        // until one is registered.
        IOkInfoWindowAdapter windowAdapter = controller.getInfoWindowAdapter();
        if (windowAdapter != null){
            OkLocationInfo.LngLat lngLat = getPosition();
            LatLng position = new LatLng(lngLat.mLatitude, lngLat.mLongitude);
            // The adapter receives this wrapper, so it can read the marker's title or position to
            // build its view; the returned y is passed to Baidu's InfoWindow as the vertical
            // offset from the marker position.
            View infoWIndow = windowAdapter.getInfoWindow(this);
            int y = windowAdapter.getWindowOffsetY(this);
            InfoWindow inf = new InfoWindow(infoWIndow, position, y);
            controller.showInfoWindow(inf);
        }
    }

    @Override
    public void hideInfoWindow() {
        // Hiding is delegated to the controller rather than to this marker's own state.
        controller.hideInfoWindow();
    }

    @Override
    public void setClickable(boolean clickable) {

    }

    @Override
    public void setVisible(boolean visible) {
        target.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return target.isVisible();
    }

    @Override
    public void destroy() {
        // Baidu markers are torn down by removing them from the map, so destroy and remove end in
        // the same call.
        target.remove();
    }
}
