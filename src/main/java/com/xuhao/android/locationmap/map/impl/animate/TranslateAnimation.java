/*
 * Holds the settings of an animation that moves toward one target position: the constructor fixes
 * the target, the chained setters fill in duration, interpolator and listener, and the getters
 * return them unchanged.
 */
package com.xuhao.android.locationmap.map.impl.animate;

import android.view.animation.Interpolator;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;

public class TranslateAnimation implements IOkAnimation {
    private long mDuration;
    private Interpolator mInterpolator;
    private AnimationListener mListener;

    /**
     * Kept by reference as given; the constructor accepts it without a null check.
     */
    private OkLocationInfo.LngLat mTargetPosition;

    public TranslateAnimation(OkLocationInfo.LngLat targetPosition) {
        mTargetPosition = targetPosition;
    }

    @Override
    public IOkAnimation setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public IOkAnimation setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    @Override
    public IOkAnimation setListener(AnimationListener listener) {
        mListener = listener;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public AnimationListener getListener() {
        return mListener;
    }

    public OkLocationInfo.LngLat getTargetPosition() {
        return mTargetPosition;
    }
}
