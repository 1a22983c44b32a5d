/*
 * Draws three dots across the view's width whose radii swell and shrink in turn. A repeating
 * linear animator supplies a phase from 0 to 1, and onDraw turns that phase into dot sizes.
 * startAnim cancels any earlier animator before starting a new one. stopAnim, which also runs on
 * detach, cancels the animator and redraws the dots at phase zero.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading mark of three dots in a row that grow and shrink one after another, from
 * {@link #startAnim()} until {@link #stopAnim()}.
 */
public class CircularZoomLoadingAnim extends View {

    private static final int DOTS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Fraction of the 1200 ms cycle, from 0 to 1. The update listener writes it and onDraw reads
     * it.
     */
    private float mPhase;

    public CircularZoomLoadingAnim(Context context) {
        this(context, null);
    }

    public CircularZoomLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#999999"));
    }

    public void startAnim() {
        // Cancelling first keeps an older animator from still invalidating the view after a second
        // startAnim call.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // After a stop the view redraws its phase-zero frame, not the last frame the animator
        // reached.
        mPhase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is cancelled here or it would keep updating a view
        // that is off screen.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot gets a cell one third of the width wide, and its radius is capped so the circle
        // fits both the cell and the height. For example, a 90 x 20 view gives cell 30 and
        // maxRadius 10.
        float cell = getWidth() / (float) DOTS;
        float maxRadius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot is one third of a cycle behind the one before it.
            float t = (mPhase + 1f - i / (float) DOTS) % 1f;
            // Scale runs from 0.4 up to 1.0. At phase 0.5, dot 0 has t 0.5 and full radius, and
            // dot 1 has t 0.167 and scale 0.7.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * t));
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, maxRadius * scale, mPaint);
        }
    }
}
