/*
 * Holds the settings of a rotation animation from one angle to another: the constructor fixes both
 * angles, the chained setters fill in duration, interpolator and listener, and the getters hand
 * each value back unchanged.
 */
package com.xuhao.android.locationmap.map.impl.animate;

import android.view.animation.Interpolator;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;

public class RotateAnimation implements IOkAnimation {
    /**
     * Stays 0 until setDuration is called; the interpolator and listener likewise stay null until
     * set.
     */
    private long mDuration;
    private Interpolator mInterpolator;
    private AnimationListener mListener;

    private float mFromRotate;
    private float mToRotate;

    /**
     * Both angles are stored exactly as passed, with no range check or normalisation, so 0 to 720
     * is kept as given.
     */
    public RotateAnimation(float fromRotate, float toRotate) {
        mFromRotate = fromRotate;
        mToRotate = toRotate;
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

    public float getFromRotate() {
        return mFromRotate;
    }

    public float getToRotate() {
        return mToRotate;
    }
}
