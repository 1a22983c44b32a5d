// Stand-in for PullRefreshLayout (com.yan:pullrefreshlayout), not served: pulling the target view
// down past the trigger distance starts a refresh, which ends with refreshComplete().
package com.yan.pullrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    /** How much of the finger's movement moves the content. */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private View mTargetView;
    private View mHeaderView;
    private OnRefreshListener mOnRefreshListener;
    private Interpolator mMainInterpolator;
    private ValueAnimator mAnimator;

    private int mRefreshTriggerDistance;
    private int mMoveDistance;
    private boolean mRefreshEnable = true;
    private boolean mAutoLoadingEnable;
    private boolean mTwinkEnable;
    private boolean mHeaderFront;
    private int mHeaderShowGravity;
    private boolean mDispatchTouchAble = true;
    private boolean mRefreshing;
    private boolean mHoldingTrigger;
    private boolean mDragDown;
    private float mDownY;
    private float mDragStartY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mTargetView == null && getChildCount() > 0) {
            mTargetView = getChildAt(0);
        }
    }

    // ---- settings ----

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    public View getTargetView() {
        return mTargetView;
    }

    /**
     * Puts the header at the top of this layout; its OnPullListener (if it is one) follows the
     * pull.
     */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        if (mHeaderFront) {
            addView(headerView, params);
        } else {
            addView(headerView, 0, params);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshTriggerDistance(int distance) {
        mRefreshTriggerDistance = distance;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public boolean isRefreshEnable() {
        return mRefreshEnable;
    }

    /** Loading more by pulling up; this layout only refreshes. */
    public void setAutoLoadingEnable(boolean enable) {
        mAutoLoadingEnable = enable;
    }

    /** Over-scroll bounce of the target; this layout only moves on a pull. */
    public void setTwinkEnable(boolean enable) {
        mTwinkEnable = enable;
    }

    /** True: the header is drawn above the target. */
    public void setHeaderFront(boolean front) {
        mHeaderFront = front;
    }

    public void setHeaderShowGravity(int gravity) {
        // This stub stores the gravity but never reads it, so the header stays where setHeaderView
        // placed it; the library uses the gravity to decide how the header shows during a pull.
        mHeaderShowGravity = gravity;
    }

    /** Curve of the moves back to rest or to the trigger distance. */
    public void setAnimationMainInterpolator(Interpolator interpolator) {
        mMainInterpolator = interpolator;
    }

    /**
     * This stub ignores the interpolator because it has no over-scroll, unlike the library, which
     * uses it to animate its over-scroll.
     */
    public void setAnimationOverScrollInterpolator(Interpolator interpolator) {
    }

    /** False: touches are swallowed (the content can't be touched). */
    public void setDispatchTouchAble(boolean able) {
        mDispatchTouchAble = able;
    }

    // ---- state ----

    public int getMoveDistance() {
        return mMoveDistance;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isHoldingTrigger() {
        return mHoldingTrigger;
    }

    public boolean isDragDown() {
        return mDragDown;
    }

    public boolean isDragUp() {
        // This is always false because this stub never drags up and never calls onLoading; the
        // library also loads more on a pull up and reports that drag here.
        return false;
    }

    /** The target can scroll further towards its top. */
    public boolean isTargetAbleScrollUp() {
        return mTargetView != null && mTargetView.canScrollVertically(-1);
    }

    /** The target can scroll further towards its end. */
    public boolean isTargetAbleScrollDown() {
        return mTargetView != null && mTargetView.canScrollVertically(1);
    }

    // ---- actions ----

    /**
     * Moves the target (and the header with it) to the pull distance at once.
     */
    public void moveChildren(int distance) {
        mMoveDistance = Math.max(0, distance);
        if (mTargetView != null) {
            mTargetView.setTranslationY(mMoveDistance);
        }
        if (mHeaderView instanceof OnPullListener) {
            ((OnPullListener) mHeaderView).onPullChange(mRefreshTriggerDistance == 0 ? 0 : mMoveDistance / (float) mRefreshTriggerDistance);
        }
    }

    /**
     * Starts a refresh as if the user had pulled past the trigger distance.
     */
    public void autoRefresh() {
        if (mRefreshing || !mRefreshEnable) {
            return;
        }
        startRefresh();
    }

    /**
     * Ends the refresh and moves the content back to rest.
     */
    public void refreshComplete() {
        boolean wasRefreshing = mRefreshing;
        mRefreshing = false;
        mHoldingTrigger = false;
        if (wasRefreshing && mHeaderView instanceof OnPullListener) {
            ((OnPullListener) mHeaderView).onPullFinish(true);
        }
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                if (mHeaderView instanceof OnPullListener) {
                    ((OnPullListener) mHeaderView).onPullReset();
                }
            }
        });
    }

    /**
     * Ends the drag in progress; the next move starts a new one.
     */
    public void cancelTouchEvent() {
        mDragDown = false;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHoldingTrigger = true;
        if (mHeaderView instanceof OnPullListener) {
            ((OnPullListener) mHeaderView).onPullHolding();
        }
        animateTo(mRefreshTriggerDistance, null);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private void animateTo(int distance, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mMoveDistance == distance) {
            if (end != null) {
                end.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mMoveDistance, distance);
        mAnimator.setDuration(300);
        if (mMainInterpolator != null) {
            mAnimator.setInterpolator(mMainInterpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveChildren((int) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        mAnimator.start();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDispatchTouchAble) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mRefreshEnable || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && !isTargetAbleScrollUp()) {
                    mDragDown = true;
                    mDragStartY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshEnable || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mDragStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragDown && ev.getY() - mDownY > mTouchSlop && !isTargetAbleScrollUp()) {
                    mDragDown = true;
                    mDragStartY = ev.getY();
                }
                if (mDragDown) {
                    int distance = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                    boolean wasTriggered = mMoveDistance >= mRefreshTriggerDistance;
                    moveChildren(distance);
                    boolean triggered = mMoveDistance >= mRefreshTriggerDistance;
                    if (triggered != wasTriggered && mHeaderView instanceof OnPullListener) {
                        if (triggered) {
                            ((OnPullListener) mHeaderView).onPullHoldTrigger();
                        } else {
                            ((OnPullListener) mHeaderView).onPullHoldUnTrigger();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDown) {
                    mDragDown = false;
                    if (mMoveDistance >= mRefreshTriggerDistance) {
                        startRefresh();
                    } else {
                        animateTo(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Follows the pull, for a header view.
     */
    public interface OnPullListener {
        /**
         * @param percent pull distance / trigger distance
         */
        void onPullChange(float percent);

        void onPullHoldTrigger();

        void onPullHoldUnTrigger();

        void onPullHolding();

        void onPullFinish(boolean refreshResult);

        void onPullReset();
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }
}
