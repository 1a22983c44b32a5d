/*
 * Draws one sport point on the map as a solid dot circle, a second circle that pulses or ripples
 * around it, and a text marker with the sport's name beside the dot. show() creates these map
 * objects, and whether they exist decides the attached state that nearly every other method checks
 * first. All radii are kept in pixels and turned into map units with the controller's current
 * scale on each use, so refreshScale() has to be called after the zoom changes. getBounds() gives
 * the label's screen rectangle for overlap tests, and instances sort by the sport's distance.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.StrokeTextView;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class TaxiSportOverlay implements Comparable {

    /**
     * Map marker whose icon is the name label; it is placed beside the dot, not on it.
     */
    private IOkMarker marker;

    private IOkCtrl mOkCtrl;

    private OkMapView mOkMapView;

    private IOkCircle dotCircle;

    private IOkCircle pulseCircle;

    private ValueAnimator mAnimator;

    private StrokeTextView nameLabel;

    private TaxiSportBean mSport;

    /**
     * Radius in pixels. The constructor replaces it with 4dp converted to pixels, so this 6 stays
     * only when the constructor returns early.
     */
    private int mRadius = 6;

    /**
     * True puts the label to the right of the dot (anchor x 0), false puts it to the left (anchor
     * x 1).
     */
    private boolean mAnchorLeft = true;

    /**
     * One Rect reused by getBounds(), so every caller gets the same instance and its values change
     * on the next call.
     */
    private Rect mBounds = null;

    @Override
    public int compareTo(@NonNull Object another) {
        return compareByDistance((TaxiSportOverlay) another);
    }

    public TaxiSportOverlay(OkMapView okMapView, TaxiSportBean sport) {
        // With a null sport every field stays unset, and show() then returns at once because
        // mSport is null.
        if (sport == null) return;
        mSport = sport;
        mOkMapView = okMapView;
        mOkCtrl = mOkMapView.getMapController();
        mRadius = DisplayUtils.dpToPx(mOkMapView.getContext(), 4.0f);
    }

    public void refreshScale() {
        if (!isAttached()) return;
        // Only the dot is resized here, because the pulse circle is rescaled on every animation
        // frame. For example, 12 px at a scale of 0.5 gives a map radius of 6.
        dotCircle.setRadius(mRadius * mOkCtrl.getScalePerPixel());
        marker.setPosition(getMarkerPosition());
    }

    public void setAnchorLeft(boolean isLeft) {
        mAnchorLeft = isLeft;
        // The position is recomputed because the longitude offset changes sign with the side.
        marker.setPosition(getMarkerPosition());
        if (mAnchorLeft) {
            marker.setAnchor(0, 0.5f);
        } else {
            marker.setAnchor(1, 0.5f);
        }
    }

    public void show() {
        // Calling it again while attached does nothing, so no second set of map objects is added.
        if (isAttached() || mSport == null) return;
        // Both circles start out the same; the pulse circle differs only once an animator changes
        // its radius and alpha.
        IOkCircleOptions pulseOptions = mOkCtrl.getCircleOptions().center(mSport.getLocation())
                .radius(mRadius * mOkCtrl.getScalePerPixel())
                .strokeWidth(0)
                .fillColor(Color.argb(255, 237, 98, 83))
                .zIndex(300);
        IOkCircleOptions dotOptions = mOkCtrl.getCircleOptions().center(mSport.getLocation())
                .radius(mRadius * mOkCtrl.getScalePerPixel())
                .strokeWidth(0)
                .fillColor(Color.argb(255, 237, 98, 83))
                .zIndex(300);
        nameLabel = new StrokeTextView(mOkMapView.getContext());
        nameLabel.setText(mSport.getName());
        final int padding = DisplayUtils.dpToPx(mOkMapView.getContext(), 3.0f);
        nameLabel.setPadding(padding, 0, padding, 0);
        nameLabel.setMaxEms(8);
        nameLabel.setTextColor(Color.argb(255, 237, 98, 83));
        nameLabel.setStrokeColor(Color.parseColor("#ffffff"));
        nameLabel.setStrokeWidth((int) applyDimension(nameLabel.getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 4));
        nameLabel.setTextSize(12);

        // The label view itself is the marker icon, so its text, padding and stroke set above
        // decide the marker's size.
        IOkMarkerOptions markOptions = mOkCtrl.getMarkerOptions().icon(nameLabel).zIndex(1500)
                .position(getMarkerPosition());
        marker = mOkCtrl.addMarker(markOptions);
        marker.zIndex(300);

        // From here on isAttached() is true, because it needs both dotCircle and marker to be
        // non-null.
        dotCircle = mOkCtrl.addCircle(dotOptions);
        pulseCircle = mOkCtrl.addCircle(pulseOptions);
        if (mAnchorLeft) {
            marker.setAnchor(0, 0.5f);
        } else {
            marker.setAnchor(1, 0.5f);
        }
        startPulse();
    }

    /**
     * Cancels any earlier animator so that only one drives pulseCircle. Each 2000 ms cycle grows
     * the radius from mRadius to four times it and fades alpha from 125 to 0, then starts over; 12
     * px grows to 48 px.
     */
    public void startPulse() {
        if (!isAttached()) return;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = new ValueAnimator();
        mAnimator.setValues(PropertyValuesHolder.ofFloat("radius", mRadius, mRadius * 4),
                PropertyValuesHolder.ofInt("alpha", 125, 0));
        mAnimator.setDuration(2000);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float radius = (float) animation.getAnimatedValue("radius");
                // The scale is read on each frame, so the pulse follows zoom changes made while it
                // runs.
                radius = radius * mOkCtrl.getScalePerPixel();
                int alpha = (int) animation.getAnimatedValue("alpha");
                // Skips the update once detach() has cleared the field.
                if (pulseCircle != null) {
                    pulseCircle.setFillColor(Color.argb(alpha, 237, 98, 83));
                    pulseCircle.setRadius(radius);
                }
            }
        });
        pulseCircle.setVisible(true);
        mAnimator.start();
    }

    public boolean isAnimating() {
        return isAttached() && mAnimator != null && mAnimator.isRunning();
    }

    public void stopPulse() {
        // Only the pulse circle is hidden; the dot and the label stay on the map.
        if (!isAttached()) return;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        pulseCircle.setVisible(false);
    }

    // 标签位置按缩放比例向锚点一侧偏移经度
    private OkLocationInfo.LngLat getMarkerPosition() {
        OkLocationInfo.LngLat position = new OkLocationInfo.LngLat();
        final float maxOffset = 0.00012f;
        // The offset grows with the scale. At a scale of 2 it is 0.00024, added to the longitude
        // when the label is on the right and subtracted when it is on the left; the latitude is
        // unchanged.
        final double offset = maxOffset * mOkCtrl.getScalePerPixel();
        double dLng = mAnchorLeft ? offset : -offset;
        position.mLatitude = mSport.getLocation().mLatitude;
        position.mLongitude = mSport.getLocation().mLongitude + dLng;
        return position;
    }

    /**
     * A single run that replaces the pulse animator. Over 1500 ms the radius grows to six times
     * mRadius while alpha falls from 125 to 0, so the circle ends invisible until another
     * animation starts.
     */
    public void startRipple() {
        if (!isAttached()) return;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = new ValueAnimator();
        mAnimator.setValues(PropertyValuesHolder.ofFloat("radius", mRadius, mRadius * 6),
                PropertyValuesHolder.ofInt("alpha", 125, 0));
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float radius = (float) animation.getAnimatedValue("radius");
                radius = radius * mOkCtrl.getScalePerPixel();
                int alpha = (int) animation.getAnimatedValue("alpha");
                if (pulseCircle != null) {
                    pulseCircle.setFillColor(Color.argb(alpha, 237, 98, 83));
                    pulseCircle.setRadius(radius);
                }
            }
        });
        pulseCircle.setVisible(true);
        mAnimator.start();
    }

    public void detach() {
        // After this, mSport is null, so hashCode() turns to 0, equals() matches only other
        // detached overlays, and show() can no longer attach this instance again.
        if (isAttached()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            dotCircle.remove();
            pulseCircle.remove();
            marker.destroy();
            dotCircle = null;
            pulseCircle = null;
            marker = null;
            mSport = null;
        }
    }

    /**
     * Besides showing or hiding the objects, this starts or cancels whichever animator was created
     * last, the pulse or the ripple.
     */
    public void setVisible(boolean bVisible) {
        if (isAttached()) {
            marker.setVisible(bVisible);
            dotCircle.setVisible(bVisible);
            pulseCircle.setVisible(bVisible);
            nameLabel.setVisibility(bVisible ? View.VISIBLE : View.GONE);
            if (bVisible) {
                mAnimator.start();
            } else {
                mAnimator.cancel();
            }
        }
    }

    public boolean isVisible() {
        // Checks only the marker and the dot, not the pulse circle, which stopPulse() may have
        // hidden.
        return isAttached() && marker.isVisible() && dotCircle.isVisible();
    }

    public boolean isAttached() {
        return dotCircle != null && marker != null;
    }

    public TaxiSportBean getSport() {
        return mSport;
    }

    public Rect getBounds() {
        if (!isAttached()) return new Rect();
        // The marker's position already includes the side offset, so pos is the label's anchor
        // point on screen.
        Point pos = mOkCtrl.getProjection().toScreenLocation(marker.getPosition());
        // On the right side with pos.x 100, mRadius 12 and label width 80, this gives left 88 and
        // right 180; the label is centered vertically on pos.y.
        int left = pos.x - mRadius;
        int right = left + mRadius + nameLabel.getWidth();
        int top = pos.y - nameLabel.getHeight() / 2;
        int bottom = top + nameLabel.getHeight();
        if (!mAnchorLeft) {
            // On the left side with the same numbers, this gives left 8 and right 112.
            left = pos.x - nameLabel.getWidth() - mRadius;
            right = pos.x + mRadius;
        }
        if (mBounds == null) {
            mBounds = new Rect(left, top, right, bottom);
        } else {
            mBounds.left = left;
            mBounds.right = right;
            mBounds.bottom = bottom;
            mBounds.top = top;
        }
        return mBounds;
    }

    public boolean intersects(TaxiSportOverlay sport) {
        // Rect.intersect shrinks this overlay's own mBounds to the overlap when they meet. The
        // next getBounds() call recomputes it.
        return getBounds().intersect(sport.getBounds());
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (!(that instanceof TaxiSportOverlay)) {
            return false;
        }

        TaxiSportOverlay sport = (TaxiSportOverlay) that;

        // Two overlays are equal when their sport beans are equal, whatever map objects they hold.
        return mSport != null ? mSport.equals(sport.mSport) : sport.mSport == null;
    }

    @Override
    public int hashCode() {
        return mSport != null ? mSport.hashCode() : 0;
    }

    //按照距离从小到大排列
    public int compareByDistance(@NonNull TaxiSportOverlay another) {
        int ret;
        int diff = mSport.getDistance() - another.mSport.getDistance();
        if (diff > 0) {
            ret = 1;
        } else if (mSport.getDistance() == another.mSport.getDistance()) {
            ret = 0;
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Converts a value in the given unit to pixels, for example 4dp at density 3 gives 12. On an
     * exception it logs the message and returns 0.
     */
    private float applyDimension(Context context, int unit, float value) {
        float ret = 0.0f;
        try {
            ret = TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        return ret;
    }
}
