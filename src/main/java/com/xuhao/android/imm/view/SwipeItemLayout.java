/*
 * Row layout that moves only by scrolling its own content, between 0 and the menu's width,
 * together with a RecyclerView touch listener that drives it. The listener keeps per-gesture state
 * (the row touched on down, where the finger went down and last was, whether a drag began) and one
 * piece of lasting state, the open row. A down on any other row closes that open row before
 * anything else happens.
 */
package com.xuhao.android.imm.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that slides left to show its menu (the delete button). The first child is the row's
 * content and fills the layout; the second child, the menu, lies just right of it and comes into
 * view as the row scrolls. The sliding is driven by OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // Content is measured with the parent's specs, and its height becomes the row's height;
        // the width comes straight from the spec.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu may take any width it asks for, but exactly the row's height, so it lines
            // up with the content.
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Placed from x = width, just past the right edge; a scrollX equal to the menu width,
            // for example 120, brings it fully into view.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    /**
     * How far the row can slide: the menu's width.
     */
    public int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    void slideBy(int dx) {
        // Clamped to 0..menu width: with a 120 px menu, scrollX 100 and dx 50, the row stops at
        // 120.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    /**
     * Slides the rows of a RecyclerView: a horizontal drag moves the row under the finger, and on
     * release it opens when more than half of its menu shows, else it closes. A touch on another
     * row closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Distance in pixels a move must exceed before it counts as a drag.
         */
        private final int mTouchSlop;

        /**
         * Row found under the last down event; null when the touch fell outside any swipe row.
         */
        private SwipeItemLayout mTouched;

        /**
         * The one row left open by the last release.
         */
        private SwipeItemLayout mOpened;

        private float mDownX;

        private float mDownY;

        private float mLastX;

        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mTouched = findSwipeItem(rv.findChildViewUnder(e.getX(), e.getY()));
                    if (mOpened != null && mOpened != mTouched) {
                        mOpened.close();
                        mOpened = null;
                        // Returning true claims the whole gesture, so the touch that closed a row
                        // does not also reach the row under it.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Only a mostly sideways move is taken: dx 20, dy 5 with a slop of 8 starts a
                    // drag, while dx 20, dy 30 leaves the list free to scroll.
                    if (mTouched != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // A gesture claimed only to close a row also lands here, and it is ignored.
            if (!mDragging || mTouched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left lowers x, which gives a positive dx that opens the row
                    // further.
                    mTouched.slideBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With a 120 px menu, a release past 60 px opens the row fully; 60 or less
                    // closes it.
                    if (mTouched.getScrollX() > mTouched.getMenuWidth() / 2) {
                        mTouched.open();
                        mOpened = mTouched;
                    } else {
                        mTouched.close();
                        mOpened = null;
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Depth-first search that returns the view itself or its first nested swipe layout; null
         * input gives null.
         */
        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
