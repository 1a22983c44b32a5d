package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that scrolls every page change of a ViewPager in the same duration, set with
 * {@link #setmDuration(int)} (milliseconds).
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * 250 ms until setmDuration changes it. A new value applies from the next scroll.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration, such as ViewPager's distance-based one, is ignored, and every
        // scroll takes mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
