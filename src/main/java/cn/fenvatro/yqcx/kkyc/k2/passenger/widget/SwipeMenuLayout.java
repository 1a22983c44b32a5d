/*
 * Places the first child (the content) at the left and each later visible child to its right. The
 * row then slides by scrollX, which stays between 0 and the total menu width.
 * onInterceptTouchEvent takes the gesture from the children once a move is mostly horizontal and
 * longer than touch slop. onTouchEvent follows the finger, and on release it snaps open or shut
 * through the Scroller, which computeScroll steps each frame. mMenuWidth is set in onMeasure and
 * bounds every drag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose other children are menu buttons laid out
 * to its right: swiping the row to the left shows the buttons, swiping back hides them. Swiping
 * can be turned off per row ({@link #setSwipeEnable(boolean)}); {@link #quickClose()} hides the
 * buttons at once.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The system's touch slop in pixels: the distance a finger must travel before a drag starts.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    private boolean mSwipeEnable = true;
    /**
     * Sum of the measured widths of the visible children after the first. It is the largest
     * allowed scrollX.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Either intercept or touch handling sets this once the drag threshold is crossed. It is
     * cleared on intercepted down and after the snap on release.
     */
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // A clickable row takes the down event itself, so it still receives the moves that follow
        // when no child consumes the touch.
        setClickable(true);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        // Disabling swipe closes the menu at once, because no swipe can close an open menu
        // afterwards.
        if (!swipeEnable) {
            quickClose();
        }
    }

    /**
     * Hides the menu buttons without animation.
     */
    public void quickClose() {
        // Stopping any running snap first keeps computeScroll from moving the row away again after
        // the jump.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int contentWidth = 0;
        // This is reset on each pass, since otherwise button widths would add up across repeated
        // measures.
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the first child is measured against the parent's spec, and its height sets the
            // row height.
            if (i == 0) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                contentWidth = child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // The menu buttons are forced to the content's height so they fill the row from top to
        // bottom.
        int rowHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A pixel width of the button is used exactly, for example 200 gives exactly 200.
            // MATCH_PARENT or WRAP_CONTENT fall to UNSPECIFIED, which lets the button size itself.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, rowHeightSpec);
            mMenuWidth += child.getMeasuredWidth();
        }
        // The width counts only the content plus padding, so the buttons lie past the right edge
        // until the row scrolls.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Moves that are mostly vertical stay with the parent, so a surrounding list can
                // still scroll.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // This stops the enclosing list from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while the menu is open closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // For example, with width 1000 and scrollX 300, a tap at x below 700 lands on
                    // the content and closes the menu. A tap on the visible buttons passes on to
                    // them.
                    smoothScrollTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event reaches this method only when no child took it.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked here, unlike in the intercept path.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger left raises scrollX. For example, scrollX 50 with last x
                    // 300 and new x 280 gives 70, which is then clamped to between 0 and
                    // mMenuWidth.
                    int target = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, target)), 0);
                }
                // mLastX is updated on every move, so the first drag step is measured from the
                // previous move, not from the down point.
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag ends in a snap. For example, with a 240 px menu, release at scrollX
                // 130 is past 120 and opens fully, while 110 closes.
                if (mDragging) {
                    // Open when more than half of the menu shows, otherwise close.
                    smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                    mDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        // Animates over 200 ms from the current offset to x. invalidate leads to computeScroll,
        // which steps the Scroller.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, each frame moves the row and asks for the next
        // frame, and the loop stops when it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get MarginLayoutParams because measureChildWithMargins needs them.
        // checkLayoutParams turns away other types so they are converted.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
