/*
 * A LinearLayoutManager, vertical by default, whose smooth scrolls use an inner scroller. That
 * scroller stops with the target item at the start of the list and moves at a fixed speed scaled
 * by screen density.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }



    // Immediate scrolling is intentionally disabled
    @Override
    public void scrollToPosition(int position) {
    }
    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        private static final float SPEED = 2f;

        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which gives the direction toward the target, so the
            // scroller can start moving before the target view is laid out.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target item's top edge with the list's top edge when the scroll ends.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The result is milliseconds per pixel. At 480 dpi this is 2 / 480, about 0.0042 ms,
            // so a 1000 px scroll takes about 4 ms.
            return SPEED / (float) displayMetrics.densityDpi;
        }

    }
}
