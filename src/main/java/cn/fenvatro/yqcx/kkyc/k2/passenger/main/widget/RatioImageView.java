/*
 * Derives one side of an image view from the other using ratio, read as width divided by height.
 * When the parent fixes exactly one dimension, the other is computed and forced as an exact spec
 * before normal image measurement. Otherwise both specs pass through unchanged.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.utils.Logger;

public class RatioImageView extends AppCompatImageView {

    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Index 0 of the styleable supplies the ratio; a missing attribute leaves 0, which
        // disables the adjustment.
        ratio = a.getFloat(0, 0.0F);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean widthHasExactValue = false;
        boolean heightHasExactValue = false;
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0F) {
            widthHasExactValue = true;
        }
        // If both sides are exact, neither is exact, or the ratio is zero, both flags stay false
        // and measurement falls to the logged else branch.
        if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY & ratio != 0.0F) {
            heightHasExactValue = true;
        }

        if (widthHasExactValue) {
            // With a width of 300 and a ratio of 1.5, the height is (int)(200 + 0.5) = 200; the
            // 0.5 rounds to nearest, so a width of 301 gives 201.
            int heightS = (int) (widthSize / ratio + 0.5F);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightS, MeasureSpec.EXACTLY);
        } else if (heightHasExactValue) {
            // A fixed height of 200 with a ratio of 1.5 gives a width of (int)(300 + 0.5) = 300.
            int widthS = (int) (heightSize * ratio + 0.5F);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthS, MeasureSpec.EXACTLY);
        } else {
            Logger.e("无法设定宽高比");
        }
        // The arguments are measure specs, not sizes, and are resolved by the image view's own
        // measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        // The new ratio takes effect at the next measure pass; no relayout is requested here.
        this.ratio = ratio;
    }
}
