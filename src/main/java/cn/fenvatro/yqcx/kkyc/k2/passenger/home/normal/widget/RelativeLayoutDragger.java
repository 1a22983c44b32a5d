/*
 * A RelativeLayout that lets one child, the first DraggableChild found after inflation, be dragged
 * vertically with a ViewDragHelper. The helper's callback forwards capture, clamping, movement,
 * release and state changes to that child, passing this container as the view argument, so the
 * child owns its bounds and snapping logic. When dragging goes idle, the child's left and top are
 * stored in mInitPointPosition. Every onLayout hands that rectangle to the child's layoutSelf, so
 * a relayout doesn't undo the drag. All touch events go to the helper, and computeScroll advances
 * its settle animations.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutDragger extends RelativeLayout {
    private ViewDragHelper mDragger;
    private Point mInitPointPosition = new Point();
    private View mDragView;
    /**
     * False until the first onLayout has recorded the drag view's starting position.
     */
    private boolean isFirstLayout;


    public RelativeLayoutDragger(Context context) {
        super(context);
        init();
    }

    public RelativeLayoutDragger(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelativeLayoutDragger(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RelativeLayoutDragger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first matching direct child becomes the drag view; other DraggableChild
        // children can still be captured by the helper, but they are not laid out or hit-tested
        // here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DraggableChild) {
                mDragView = child;
                break;
            }
        }
    }

    private void init() {
        // A sensitivity of 1f keeps the platform's standard touch slop.
        mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (child instanceof DraggableChild) {
                    return true;
                }
                return false;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Children that are not draggable are pinned at top 0.
                return !(child instanceof DraggableChild) ? 0 : ((DraggableChild) child).clampViewPositionVertical(RelativeLayoutDragger.this, top, dy);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (changedView instanceof DraggableChild) {
                    ((DraggableChild) changedView).onViewPositionChanged(RelativeLayoutDragger.this, left, top, dx, dy);
                }
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (capturedChild instanceof DraggableChild) {
                    ((DraggableChild) capturedChild).onViewCaptured(RelativeLayoutDragger.this, activePointerId);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild instanceof DraggableChild) {
                    // abort returns the helper to the idle state, ending the drag before the child
                    // starts its snap slide.
                    mDragger.abort();
                    ((DraggableChild) releasedChild).onViewReleased(RelativeLayoutDragger.this, xvel, yvel);
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    // Idle is also reached after a snap slide finishes, so the stored position is
                    // the resting one that onLayout reuses.
                    mDragger.abort();
                    mInitPointPosition.x = mDragView.getLeft();
                    mInitPointPosition.y = mDragView.getTop();
                }
                ((DraggableChild) mDragger.getCapturedView()).onViewDragStateChanged(state);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A positive range lets the helper treat vertical moves past the touch slop as a
                // drag; e.g. container 1000 and sheet 600 give 400.
                return RelativeLayoutDragger.this.getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches outside the drag view's children are not intercepted
        if (mDragView != null && mDragView instanceof ViewGroup) {
            // Raw screen coordinates match findViewAt, which compares against getLocationOnScreen.
            if (findViewAt((ViewGroup) mDragView, (int) ev.getRawX(), (int) ev.getRawY()) == null) {
                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Every event goes to the helper; if processing throws, the exception is printed and
            // the event still counts as consumed.
            mDragger.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true keeps the rest of the gesture coming here after the down event.
        return true;
    }

    public ViewDragHelper getDragger() {
        return mDragger;
    }

    public Point getInitPointPosition() {
        return mInitPointPosition;
    }

    @Override
    public void computeScroll() {
        // Runs on each animation frame and reposts itself until the helper reports that the slide
        // has finished.
        if (mDragger.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The drag view's first laid-out position becomes the base until an idle drag state
        // replaces it.
        if (!isFirstLayout) {
            mInitPointPosition.x = mDragView.getLeft();
            mInitPointPosition.y = mDragView.getTop();
            isFirstLayout = true;
        }
        DraggableChild draggableChild = (DraggableChild) mDragView;
        // The child decides its final top itself in layoutSelf, so the top passed here is only a
        // starting value.
        draggableChild.layoutSelf(mInitPointPosition.x, mInitPointPosition.y, mInitPointPosition.x + mDragView.getMeasuredWidth(), mInitPointPosition.y + mDragView.getMeasuredHeight());
    }

    /**
     * Methods mirror ViewDragHelper.Callback, except that the View argument receives the container
     * rather than the child; layoutSelf is added for layout passes.
     */
    public interface DraggableChild {
        int clampViewPositionVertical(View child, int top, int dy);

        void onViewCaptured(View capturedChild, int activePointerId);

        void onViewPositionChanged(View changedView, int left, int top, int dx, int dy);

        void onViewReleased(View releasedChild, float xvel, float yvel);

        void onViewDragStateChanged(int state);

        void layoutSelf(int left, int top, int right, int bottom);
    }

    /**
     * Depth-first search for the first leaf view whose screen rectangle contains (x, y). A hit
     * inside a nested group counts only if that view is shown, while a direct leaf is tested by
     * its bounds alone. Returns null when nothing contains the point, including for an empty
     * group.
     */
    private View findViewAt(ViewGroup viewGroup, int x, int y) {
        View resultView = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                View found = findViewAt((ViewGroup) child, x, y);

                if (found != null && found.isShown()) {
                    resultView = found;
                    break;
                }
            } else {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
                if (rect.contains(x, y)) {
                    resultView = child;
                    break;
                }
            }
        }

        return resultView;
    }
}
