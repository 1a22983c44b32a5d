/*
 * Paints rings that spread outward from the centre, driven by a repeating 3 s linear animator
 * whose fraction is stored in mProgress. The three rings share one cycle, each offset by a third,
 * so a new ring starts as an older one fades. onDraw paints rings only while an animator exists.
 * Detaching cancels and drops the animator. startRippleAnimation returns at once if an animator is
 * already running.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws rings spreading out from its centre behind its children (the "looking for a
 * car" waves), once {@link #startRippleAnimation()} is called.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw by default, and without this line the rings would never
        // be painted.
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#F03B35"));
    }

    public void startRippleAnimation() {
        // This guard keeps repeated start calls from stacking several animators on the same view.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The children are drawn afterwards by dispatchDraw, so the rings stay behind them.
        if (mAnimator != null) {
            // Rings grow until they reach half of the smaller side, which is where they touch the
            // nearer edges.
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < RIPPLES; i++) {
                // For example, at mProgress 0.5, ring 1 has p 0.833, so its radius is 0.833 of the
                // maximum and its alpha is about 17. Alpha starts at 102 when p is 0 and fades to
                // 0 as the ring reaches full size.
                float p = (mProgress + i / (float) RIPPLES) % 1f;
                mPaint.setAlpha((int) (255 * 0.4f * (1f - p)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, mPaint);
            }
        }
        super.onDraw(canvas);
    }
}
