/*
 * Adapts an AMap Marker to the library's IOkMarker interface, so callers can drive markers without
 * touching the AMap SDK directly. Nearly every method forwards to the wrapped marker held in the
 * inherited target field. Conversion happens only where the two APIs differ: coordinate order
 * between LngLat and LatLng, anchor axis names, a float z-index narrowed to int, and the library's
 * own animation objects rebuilt as AMap animations. Animations take two steps: setAnimation
 * installs one on the marker and startAnimation runs it.
 */
package com.xuhao.android.locationmap.map.impl.marker;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.Animation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.animate.RotateAnimation;
import com.xuhao.android.locationmap.map.impl.animate.TranslateAnimation;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;

public class AmapMarker extends BaseMarker<Marker> {
    public AmapMarker(Marker target) {
        super(target);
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
        // LatLng takes latitude first, so the fields are read in swapped order relative to the
        // LngLat name; for example, mLatitude 39.9 and mLongitude 116.4 become LatLng(39.9,
        // 116.4).
        target.setPosition(new LatLng(lngLat.mLatitude, lngLat.mLongitude));
    }

    @Override
    public OkLocationInfo.LngLat getPosition() {
        LatLng latLng = target.getPosition();
        // The LngLat constructor receives longitude first, so a marker at LatLng(39.9, 116.4)
        // comes back as LngLat(116.4, 39.9), reversing the order used in setPosition.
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
        target.setFlat(flat);
    }

    @Override
    public void setAnchor(float x, float y) {
        target.setAnchor(x, y);
    }

    @Override
    public float getAnchorX() {
        // AMap names the anchor axes U and V; they are reported here as X and Y, matching the x
        // and y passed to setAnchor.
        return target.getAnchorU();
    }

    @Override
    public float getAnchorY() {
        return target.getAnchorV();
    }

    @Override
    public void setRotate(float rotate) {
        target.setRotateAngle(rotate);
    }

    @Override
    public float getRotate() {
        return target.getRotateAngle();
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
        target.setSnippet(snippet);
    }

    @Override
    public String getSnippet() {
        return target.getSnippet();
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
        // AMap stores the z-index as a float, so the cast drops any fraction toward zero and a
        // stored 2.7 reads back as 2; small whole numbers set through zIndex read back unchanged.
        return (int) target.getZIndex();
    }

    /**
     * Rebuilds the library animation as the matching AMap animation type, copying duration and
     * interpolator, and installs it on the marker without starting it. Only RotateAnimation and
     * TranslateAnimation are recognised; any other IOkAnimation, or null, clears the marker's
     * animation.
     */
    @Override
    public void setAnimation(IOkAnimation animation) {
        if (animation instanceof RotateAnimation){
            final RotateAnimation rotateAnimation = (RotateAnimation) animation;
            com.amap.api.maps.model.animation.RotateAnimation animate =
                    new com.amap.api.maps.model.animation.RotateAnimation(rotateAnimation.getFromRotate(),
                            rotateAnimation.getToRotate());
            animate.setDuration(rotateAnimation.getDuration());
            animate.setInterpolator(rotateAnimation.getInterpolator());
            animate.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart() {
                    // The listener is looked up when the event fires rather than when the
                    // animation is built, so a listener attached to the library animation after
                    // this call still receives the callbacks, and a null listener is skipped.
                    IOkAnimation.AnimationListener listener = rotateAnimation.getListener();
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd() {
                    IOkAnimation.AnimationListener listener = rotateAnimation.getListener();
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            target.setAnimation(animate);
        }else if (animation instanceof TranslateAnimation){
            final TranslateAnimation translateAnimation = (TranslateAnimation) animation;
            OkLocationInfo.LngLat targetPosition = translateAnimation.getTargetPosition();
            // The target point is converted latitude-first, as in setPosition, before it is handed
            // to the AMap translate animation as the place the marker moves to.
            LatLng latLng = new LatLng(targetPosition.mLatitude, targetPosition.mLongitude);
            com.amap.api.maps.model.animation.TranslateAnimation translay =
                    new com.amap.api.maps.model.animation.TranslateAnimation(latLng);
            translay.setInterpolator(translateAnimation.getInterpolator());
            translay.setDuration(translateAnimation.getDuration());
            translay.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationStart() {
                    IOkAnimation.AnimationListener listener = translateAnimation.getListener();
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd() {
                    IOkAnimation.AnimationListener listener = translateAnimation.getListener();
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            target.setAnimation(translay);
        }else {
            target.setAnimation(null);
        }
    }


    @Override
    public void startAnimation() {
        // Runs whatever animation setAnimation last installed; call setAnimation first, since this
        // method builds nothing itself.
        target.startAnimation();
    }

    @Override
    public void showInfoWindow() {
        target.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        target.hideInfoWindow();
    }

    @Override
    public void setClickable(boolean clickable) {
        target.setClickable(clickable);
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
        target.destroy();
    }
}
