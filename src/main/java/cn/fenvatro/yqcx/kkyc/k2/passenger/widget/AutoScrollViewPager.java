package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of a carousel: while it is on screen and has more than one page it moves to the next
 * page every few seconds, back to the first after the last. A touch holds it until released.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between page moves.
     */
    private static final long INTERVAL = 4000;

    /** {@link #setLifeCycle(int)}: the screen is showing. */
    public static final int RESUME = 0;
    /** {@link #setLifeCycle(int)}: the screen is in the background. */
    public static final int PAUSE = 1;

    private boolean mAttached;
    private boolean mTouching;
    private boolean mPaused;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!mTouching && adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, page 2 goes to
                // page 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Rescheduled even while held or with one page, so the timer keeps running as long as
            // the view is attached and unpaused.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void schedule() {
        // Any pending tick is removed first, so repeated calls never stack two timers and the next
        // move comes a full INTERVAL after the last call.
        removeCallbacks(mScrollTask);
        if (mAttached && !mPaused) {
            postDelayed(mScrollTask, INTERVAL);
        }
    }

    /**
     * {@link #RESUME} lets the pages move on again, {@link #PAUSE} holds them while the screen is
     * in the background.
     */
    public void setLifeCycle(int lifeCycle) {
        mPaused = lifeCycle == PAUSE;
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the super call, so nothing ticks on a detached view.
        mAttached = false;
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch does not stop the timer. The tick just skips its move while mTouching holds.
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // Release restarts the countdown, so the page does not jump right after a swipe.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }
}
