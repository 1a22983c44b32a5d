/*
 * Moves one map marker to each new target in two animated stages: first it rotates to face the
 * direction of travel, then it translates to the target, while the camera follows. setPosition
 * drives everything. It records the marker's current position as the start, cancels any move still
 * running, and starts a worker thread that begins the rotation. The end callback of the rotation
 * starts the translation, and the end of the translation marks the animator idle again. The idle
 * flag, currentRotation and the start and target positions are shared between these steps and the
 * worker thread.
 */
package com.amap.api.col.track;

import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class MarkerAnimator {
    private AMap map;
    private BitmapDescriptor icon;
    private LatLng position;
    private LatLng lastPosition;
    Marker marker = null;
    private Thread moveThread = null;
    boolean idle = true;
    private float currentRotation = 0.0F;
    /**
     * Animation lengths in milliseconds for the rotation stage and the translation stage.
     */
    int rotateDuration = 200;
    int translateDuration = 1500;
    TranslateAnimation translateAnimation;

    public MarkerAnimator(AMap map, BitmapDescriptor bitmapDescriptor, LatLng position, float rotation) {
        this.map = map;
        this.icon = bitmapDescriptor;
        // The 0.5/0.5 anchor centres the icon on the position, so rotations turn it about its
        // middle.
        this.marker = map.addMarker((new MarkerOptions()).position(position).rotateAngle(rotation).belowMaskLayer(true).icon(this.icon).anchor(0.5F, 0.5F));
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (this.marker != null) {
            this.lastPosition = this.marker.getPosition();
            if (this.lastPosition != this.position) {
                // If an earlier move has not finished, its animation and thread are stopped and
                // the marker is snapped to the angle that move was heading for, so the new
                // rotation starts from that angle.
                if (!this.idle) {
                    this.stopAnimation();
                    this.applyRotation();
                }

                this.startMoveThread();
                if (this.map != null) {
                    // The camera recentres on the target at zoom level 14 as soon as the move
                    // starts, not when it ends.
                    this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(position,14.0F));
                }

            }
        }
    }

    public LatLng getPosition() {
        return this.position;
    }

    // Rotates the marker towards the new position first, then translates it there.
    public void startMoveThread() {
        // Interrupting the previous worker makes its pending Thread.interrupted() checks skip
        // starting their animation.
        if (this.moveThread != null) {
            this.moveThread.interrupt();
        }

        this.moveThread = new Thread(new Runnable() {
            public void run() {
                MarkerAnimator.this.idle = false;
                MarkerAnimator.this.animateRotation(MarkerAnimator.this.marker, MarkerAnimator.this.rotateDuration, new OnFinishListener() {
                    public void onFinish() {
                        startTranslate();
                    }
                });
            }

            private void startTranslate() {
                try {
                    MarkerAnimator.this.marker.setAnimation(null);
                    MarkerAnimator.this.translateAnimation = new TranslateAnimation(MarkerAnimator.this.getPosition());
                    MarkerAnimator.this.translateAnimation.setInterpolator(new LinearInterpolator());
                    MarkerAnimator.this.translateAnimation.setDuration(MarkerAnimator.this.translateDuration);
                    // Thread.interrupted() also clears the flag. When the flag was set, the
                    // translation is dropped and the marker's animation is cleared.
                    if (Thread.interrupted()) {
                        MarkerAnimator.this.marker.setAnimation(null);
                    } else {
                        MarkerAnimator.this.translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart() {
                            }

                            public void onAnimationEnd() {
                                // Only the end of the translation sets idle back to true. If the
                                // chain is cut by an interrupt alone, idle stays false until
                                // stopAnimation runs.
                                MarkerAnimator.this.idle = true;
                            }
                        });
                        MarkerAnimator.this.marker.setAnimation(MarkerAnimator.this.translateAnimation);
                        MarkerAnimator.this.marker.startAnimation();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        this.moveThread.start();
    }

    public void animateRotation(final Marker marker, long duration, final OnFinishListener finishListener) {
        if (marker != null) {
            // Worked example: moving due east gives a bearing of 90. With camera bearing 0 the
            // target is 360 - 90 + 0 = 270. From a currentRotation of 0 the difference exceeds
            // 180, so 270 becomes -90 and the marker turns the short way.
            float newRotation = this.calcBearing(this.lastPosition, this.getPosition());
            Float rotateAngle = marker.getRotateAngle();
            Float newAngle = 360.0F - newRotation + this.map.getCameraPosition().bearing;
            if (newAngle > 360.0F) newAngle = newAngle - 360.0F;
            // Only a jump of more than +180 is unwrapped here. A result above 360 has already been
            // folded back by one turn.
            if (newAngle.floatValue() - this.currentRotation > 180.0F) {
                newAngle = newAngle - 360.0F;
            }

            // The target angle is kept in currentRotation, so applyRotation and the next move
            // start from it even if this animation is cut short.
            this.currentRotation = newAngle.floatValue();
            RotateAnimation rotateAnimation = new RotateAnimation(rotateAngle.floatValue(), newAngle.floatValue());
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(duration);
            if (Thread.interrupted()) {
                marker.setAnimation(null);
            } else {
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart() {
                    }

                    public void onAnimationEnd() {
                        finishListener.onFinish();
                    }
                });
                marker.setAnimation(rotateAnimation);
                marker.startAnimation();
            }
        }
    }

    private float calcBearing(final LatLng lastPosition, final LatLng currentPosition) {
        // Returns the direction from lastPosition to currentPosition in degrees within -180 to
        // 180, measured from north (rising latitude) toward east (rising longitude). If either
        // point is null it returns 0.
        return lastPosition != null && currentPosition != null ? (float) (Math.atan2(currentPosition.longitude - lastPosition.longitude, currentPosition.latitude - lastPosition.latitude) / Math.PI * 180.0D) : 0.0F;
    }

    private void applyRotation() {
        if (this.marker != null && this.lastPosition != this.getPosition()) {
            this.marker.setRotateAngle(this.currentRotation);
        }

    }

    public void stopAnimation() {
        this.idle = true;
        if (this.marker != null) {
            this.marker.setAnimation(null);
        }

        if (this.moveThread != null) {
            this.moveThread.interrupt();
        }
    }

    public Marker getMarker() {
        return this.marker;
    }

    public void release() {
        // The running chain is stopped before the marker is removed, so no animation is left
        // targeting it.
        this.stopAnimation();
        if (this.marker != null) {
            this.marker.remove();
        }

        this.position = null;
        this.lastPosition = null;
    }

    /**
     * The duration is in milliseconds and applies to translations started after this call.
     */
    public void setTranslateDuration(int duration) {
        this.translateDuration = duration;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
