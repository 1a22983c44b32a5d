/*
 * Draws one spot as a red dot, a red text label and a second circle used for pulse and burst
 * animations, all created hidden. addToMap builds the map objects, and setVisible shows or hides
 * them while restarting or cancelling the current animation. startPulse and startBurst run only
 * once the marker is visible. A single ValueAnimator drives both effects, so starting one cancels
 * the other. compareTo orders markers by spot distance, nearest first, and getHitRect with
 * intersects lets callers test label overlap on screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.StrokeTextView;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class SportMarker implements Comparable {
    private OkMapView mOkMapView;
    private IOkCtrl mOkCtrl;
    private SportBean sport;
    private IOkMarker marker;
    private IOkCircle dotCircle;
    private IOkCircle pulseCircle;
    private StrokeTextView labelView;
    private ValueAnimator mAnimator;
    /**
     * Pixel radius of the dot, replaced with 4dp in the constructor. The animations multiply it by
     * 4 or 6 before converting it to map units.
     */
    private int mRadius = 6;
    private boolean leftSide = true;
    private Rect hitRect = null;

    @Override
    public int compareTo(@NonNull Object another) {
        return compareDistance((SportMarker) another);
    }

    public SportMarker(OkMapView okMapView, SportBean bean) {
        this.sport = bean;
        // A null bean leaves the map fields null, and addToMap then does nothing.
        if (sport != null) {
            mOkMapView = okMapView;
            mOkCtrl = mOkMapView.getMapController();
            mRadius = DisplayUtils.dpToPx(mOkMapView.getContext(), 4);

        }
    }

    public void refreshScale() {
        // Resizes only the dot; the pulse circle gets its radius from each animation frame
        // instead.
        if (isCreated()) {
            dotCircle.setRadius(mRadius * mOkCtrl.getScalePerPixel());
            marker.setPosition(offsetPosition());
        }
    }

    /**
     * Needs addToMap first, because marker is used without a check. When leftSide is true, the
     * label's left edge is anchored at the shifted position, so the label sits east of the dot.
     */
    public void setLeftSide(boolean state) {
        this.leftSide = state;
        marker.setPosition(offsetPosition());
        if (leftSide) {
            marker.setAnchor(0f, 0.5f);
        } else {
            marker.setAnchor(1f, 0.5f);
        }
    }

    public void addToMap() {
        if (!isCreated() && sport != null) {
            // The two circle option sets are identical, hidden, and the same red as the label. The
            // pulse circle's size and alpha are later set by the animator.
            IOkCircleOptions dotCircleOptions = mOkCtrl.getCircleOptions()
                    .center(sport.getLocation())
                    .radius(mRadius * mOkCtrl.getScalePerPixel())
                    .strokeWidth(0)
                    .visible(false)
                    .fillColor(Color.argb(255, 0xed, 0x62, 0x53))
                    .zIndex(300f);

            IOkCircleOptions pulseCircleOptions = mOkCtrl.getCircleOptions()
                    .center(sport.getLocation())
                    .radius(mRadius * mOkCtrl.getScalePerPixel())
                    .strokeWidth(0)
                    .visible(false)
                    .fillColor(Color.argb(255, 0xed, 0x62, 0x53))
                    .zIndex(300f);

            labelView = new StrokeTextView(mOkMapView.getContext());
            labelView.setText(sport.getName());
            int horizontalPadding = DisplayUtils.dpToPx(mOkMapView.getContext(), 3);
            labelView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            labelView.setMaxEms(8);
            labelView.setTextColor(Color.argb(255, 0xed, 0x62, 0x53));
            labelView.setStrokeColor(Color.parseColor("#ffffff"));
            labelView.setStrokeWidth(DisplayUtils.dpToPx(labelView.getContext(), 1));
            labelView.setTextSize(12f);
            // The marker starts invisible, so setVisible(true) is needed before any animation can
            // start.
            IOkMarkerOptions markerOptions = mOkCtrl.getMarkerOptions()
                    .icon(labelView)
                    .zIndex(1500)
                    .visible(false)
                    .position(offsetPosition());

            marker = mOkCtrl.addMarker(markerOptions);
            // The zIndex of 1500 in the options is replaced by 300 once the marker exists.
            marker.zIndex(300);
            dotCircle = mOkCtrl.addCircle(pulseCircleOptions);
            pulseCircle = mOkCtrl.addCircle(dotCircleOptions);

            if (leftSide) {
                marker.setAnchor(0f, 0.5f);
            } else {
                marker.setAnchor(1f, 0.5f);
            }

        }
    }

    public void startPulse() {
        // Does nothing unless the marker is created and visible. Over 2000 ms the radius grows
        // from mRadius to four times mRadius while alpha falls from 0x7d to 0, and the cycle
        // restarts endlessly; with mRadius 8 the ring reaches 32 px.
        if (isCreated() && isVisible()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = new ValueAnimator();
            mAnimator.setValues(PropertyValuesHolder.ofFloat("radius", mRadius, mRadius * 4), PropertyValuesHolder.ofInt("alpha", 0x7d, 0x00));
            mAnimator.setDuration(2000L);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float radius = (float) animation.getAnimatedValue("radius");
                    // The scale is read on each frame, so the ring keeps its pixel size while the
                    // map zooms.
                    radius = radius * mOkCtrl.getScalePerPixel();
                    int alpha = (int) animation.getAnimatedValue("alpha");
                    if (pulseCircle != null) {
                        pulseCircle.setFillColor(Color.argb(alpha, 0xed, 0x62, 0x53));
                        pulseCircle.setRadius(radius);
                    }
                }
            });
            // Shows only the pulse circle; the dot and label visibility stay as they are.
            pulseCircle.setVisible(true);
            mAnimator.start();
        }
    }

    public boolean isPulsing() {
        // True while the shared animator runs, which counts a burst as well as a pulse.
        return isCreated() ? (mAnimator != null ? mAnimator.isRunning() : false) : false;
    }

    public void stopPulse() {
        // The cancelled animator is kept, so a later setVisible(true) starts it again.
        if (isCreated()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            pulseCircle.setVisible(false);
        }
    }

    private OkLocationInfo.LngLat offsetPosition() {
        OkLocationInfo.LngLat lngLat = new OkLocationInfo.LngLat();
        // Shifts the longitude by 0.00012f times the scale per pixel, east when leftSide is true
        // and west otherwise; a scale of 2 gives an offset of 0.00024.
        double offset = 0.00012f * mOkCtrl.getScalePerPixel();
        if (!leftSide) {
            offset = -offset;
        }
        lngLat.mLatitude = sport.getLocation().mLatitude;
        lngLat.mLongitude = sport.getLocation().mLongitude + offset;
        return lngLat;
    }

    public void startBurst() {
        // Runs once for 1500 ms, growing the ring to six times mRadius while alpha falls to 0.
        // Afterwards the pulse circle stays shown but fully transparent at its final radius.
        if (isCreated() && isVisible()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = new ValueAnimator();
            mAnimator.setValues(PropertyValuesHolder.ofFloat("radius", mRadius, mRadius * 6), PropertyValuesHolder.ofInt("alpha", 0x7d, 0x00));
            mAnimator.setDuration(1500L);
            mAnimator.setRepeatCount(0);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float radius = (float) animation.getAnimatedValue("radius");
                    radius = radius * mOkCtrl.getScalePerPixel();
                    int alpha = (int) animation.getAnimatedValue("alpha");
                    if (pulseCircle != null) {
                        pulseCircle.setFillColor(Color.argb(alpha, 0xed, 0x62, 0x53));
                        pulseCircle.setRadius(radius);
                    }
                }
            });
            pulseCircle.setVisible(true);
            mAnimator.start();
        }
    }

    public void detach() {
        // Cancels the animation before its circle is removed, then removes and clears all map
        // objects and the bean. labelView and hitRect are kept.
        if (isCreated()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            dotCircle.remove();
            pulseCircle.remove();
            marker.remove();
            marker.destroy();
            dotCircle = null;
            pulseCircle = null;
            marker = null;
            sport = null;
        }
    }

    public void setVisible(boolean visible) {
        // Shows or hides all three map objects together. When showing, the current animator starts
        // again from its beginning, including one stopped by stopPulse; when hiding, it is
        // cancelled.
        if (isCreated()) {
            marker.setVisible(visible);
            dotCircle.setVisible(visible);
            pulseCircle.setVisible(visible);
            if (mAnimator != null) {
                if (visible) {
                    mAnimator.start();
                } else {
                    mAnimator.cancel();
                }
            }
        }
    }

    public boolean isVisible() {
        // Checks only the marker and the dot, not the pulse circle, because startPulse and
        // stopPulse toggle that circle on their own.
        return isCreated() ? marker.isVisible() && dotCircle.isVisible() : false;
    }

    public boolean isCreated() {
        // All three map objects must exist for the marker to count as created.
        return !(dotCircle == null || marker == null || pulseCircle == null);
    }

    public SportBean getSport() {
        return sport;
    }

    public Rect getHitRect() {
        if (!isCreated()) {
            return new Rect();
        }
        // The rectangle spans the label plus mRadius on the dot's side. On the left side, x 100
        // with a label 60 wide and mRadius 8 gives left 92 and right 160.
        Point centerPoint = mOkCtrl.getProjection().toScreenLocation(marker.getPosition());
        int left = centerPoint.x - mRadius;
        int right = left + mRadius + labelView.getWidth();
        int top = (centerPoint.y - labelView.getHeight() / 2);
        int bottom = top + labelView.getHeight();
        if (!leftSide) {
            left = centerPoint.x - labelView.getWidth() - mRadius;
            right = centerPoint.x + mRadius;
        }
        if (hitRect == null) {
            hitRect = new Rect(left, top, right, bottom);
        } else {
            hitRect.left = left;
            hitRect.right = right;
            hitRect.bottom = bottom;
            hitRect.top = top;
        }
        return hitRect;
    }

    /**
     * Rect.intersect narrows this marker's cached hitRect to the overlap when the two meet;
     * getHitRect rebuilds it on the next call.
     */
    public boolean intersects(SportMarker other) {
        Rect hit = getHitRect();
        Rect otherHit = other.getHitRect();
        return hit.intersect(otherHit);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SportMarker)) return false;

        SportMarker that = (SportMarker) o;

        return sport != null ? sport.equals(that.sport) : that.sport == null;

    }

    @Override
    public int hashCode() {
        return sport != null ? sport.hashCode() : 0;
    }

    /**
     * Returns 1, 0 or -1 by spot distance; for example, 300 against 120 gives 1, so sorting puts
     * nearer spots first. Both beans must still be set, and detach clears them.
     */
    public int compareDistance(@NonNull SportMarker another) {
        return sport.getDistance() - another.sport.getDistance() > 0 ? 1 : (sport.getDistance() == another.sport.getDistance() ? 0 : -1);
    }
}
