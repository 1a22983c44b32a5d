// Stand-in for PullRefreshLayout's ViscousInterpolator (com.yan:pullrefreshlayout), not served:
// a viscous-fluid ease-out curve.
package com.yan.pullrefreshlayout;

import android.view.animation.Interpolator;

/**
 * The curve's scale and ease-out shape follow Android's Scroller viscous-fluid interpolation.
 */
public class ViscousInterpolator implements Interpolator {

    private final float mViscousFluidScale;
    private final float mViscousFluidNormalize;
    private final float mViscousFluidOffset;

    public ViscousInterpolator() {
        this(8);
    }

    /**
     * @param viscousFluidScale how sharply the curve eases; larger is sharper
     */
    public ViscousInterpolator(float viscousFluidScale) {
        mViscousFluidScale = viscousFluidScale;
        mViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
        mViscousFluidOffset = 1.0f - mViscousFluidNormalize * viscousFluid(1.0f);
    }

    private float viscousFluid(float x) {
        x *= mViscousFluidScale;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787944117f;
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        return x;
    }

    @Override
    public float getInterpolation(float input) {
        float interpolated = mViscousFluidNormalize * viscousFluid(input);
        if (interpolated > 0) {
            return interpolated + mViscousFluidOffset;
        }
        return interpolated;
    }
}
