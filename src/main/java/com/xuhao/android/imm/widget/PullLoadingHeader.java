/*
 * A header view for a PullRefreshLayout shows a loading indicator and keeps itself placed against
 * a NestedScrollView or RecyclerView target. The constructor sets up the layout, inflates the
 * indicator, then posts setup work that needs measured sizes. Scroll listeners and pull callbacks
 * both call setTargetTranslationY, which derives the header's translationY from the target's
 * scroll and the layout's move distance. loadStart either completes the refresh at once, when
 * nothing is pulled, or blocks touch dispatch. loadFinish snaps the pull back, scrolls the target
 * by the same amount, and animates the header to its resting offset before completing the refresh
 * and restoring touch.
 */
package com.xuhao.android.imm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.wang.avi.AVLoadingIndicatorView;
import com.xuhao.android.imm.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yan.pullrefreshlayout.ViscousInterpolator;

public class PullLoadingHeader extends FrameLayout implements PullRefreshLayout.OnPullListener {
    private AVLoadingIndicatorView loadingView;
    private PullRefreshLayout      mPullRefreshLayout;
    private ObjectAnimator         objectAnimator;
    /**
     * Duration in milliseconds, read only when the animator is first built in animationInit.
     */
    private long                   DEFAULT_ANIMATION_DURATION = 300L;

    public PullLoadingHeader(@NonNull Context context, @NonNull PullRefreshLayout pullRefreshLayout) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.color.im_message_list_bg_color);
        mPullRefreshLayout = pullRefreshLayout;
        mPullRefreshLayout.setAutoLoadingEnable(false);
        mPullRefreshLayout.setRefreshEnable(true);
        mPullRefreshLayout.setHeaderFront(true);
        mPullRefreshLayout.setHeaderShowGravity(3);
        mPullRefreshLayout.setAnimationMainInterpolator(new ViscousInterpolator());
        mPullRefreshLayout.setAnimationOverScrollInterpolator(new LinearInterpolator());
        // Must run before initListenerAndTranslate, whose posted runnable reads loadingView's
        // height.
        initView();
        initListenerAndTranslate();
    }

    public void loadStart() {
        // With no pull distance there is nothing to animate back, so the refresh ends here;
        // otherwise touch dispatch stays off until loadFinish's animation ends.
        if (mPullRefreshLayout.getMoveDistance() <= 0) {
            mPullRefreshLayout.refreshComplete();
            mPullRefreshLayout.setDispatchTouchAble(true);
            loadingView.smoothToHide();
        } else {
            mPullRefreshLayout.setDispatchTouchAble(false);
        }
    }

    private void animationInit() {
        // Built once and reused; loadFinish sets the real start and end values before every start,
        // and onDetachedFromWindow nulls it so a reattached header builds a fresh one.
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, 0);
            objectAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
            objectAnimator.setInterpolator(new ViscousInterpolator(8));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingView.setVisibility(GONE);
                    mPullRefreshLayout.refreshComplete();
                    mPullRefreshLayout.setDispatchTouchAble(true);
                    mPullRefreshLayout.cancelTouchEvent();
                    loadingView.smoothToHide();
                }
            });
        }
    }

    public void loadFinish() {
        if (mPullRefreshLayout.isRefreshEnable()) {
            // Read before posting because moveChildren(0) inside the runnable resets the move
            // distance.
            final int finalMove = mPullRefreshLayout.getMoveDistance();
            post(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshLayout.cancelTouchEvent();
                    mPullRefreshLayout.moveChildren(0);
                    mPullRefreshLayout.getTargetView().scrollBy(0, -finalMove);
                    animationInit();
                    // Example: with a header height of 80 and finalMove of 120, translationY runs
                    // from -200 to -80.
                    objectAnimator.setFloatValues(- getHeight() - finalMove, -getHeight());
                    objectAnimator.start();
                }
            });
        }
    }

    private void initListenerAndTranslate() {
        post(new Runnable() {
            @Override
            public void run() {
                View target = mPullRefreshLayout.getTargetView();
                // The indicator's height is only known after layout, which is why this work is
                // posted.
                mPullRefreshLayout.setRefreshTriggerDistance(loadingView.getHeight());
                target.setOverScrollMode(View.OVER_SCROLL_NEVER);
                ((ViewGroup) target).setClipToPadding(false);
                if (target instanceof NestedScrollView) {
                    ((NestedScrollView) target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // While refreshing, scrolling does not move the header.
                            if (! mPullRefreshLayout.isRefreshing()) {
                                setTargetTranslationY();
                            }
                        }
                    });
                } else if (target instanceof RecyclerView) {
                    ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (! mPullRefreshLayout.isRefreshing()) {
                                setTargetTranslationY();
                            }
                        }
                    });
                }
                // Places the header once right away, before any scroll event arrives.
                setTargetTranslationY();
            }
        });
    }

    // Keeps the header positioned just above the target's content while it scrolls
    private void setTargetTranslationY() {
        float translationY;
        View target = mPullRefreshLayout.getTargetView();
        if (target instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) target;
            int maxHeight = - getHeight();
            float validPart = target.getScrollY() + mPullRefreshLayout.getMoveDistance() - (scrollView.getChildAt(0).getHeight());
            // The min keeps the header at or above -height. Example: height 80, scrollY 450, move
            // 100, child height 500 gives 50, so -80 is used.
            translationY = Math.min(maxHeight, validPart);
            setTranslationY(translationY);
        } else if (mPullRefreshLayout.getTargetView() instanceof RecyclerView) {
            float firstExtra = 0;
            RecyclerView recyclerView = (RecyclerView) target;
            // This is null when the first item is not laid out, leaving firstExtra at 0.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                // When the list cannot scroll either way, the first item's offset is ignored.
                if (!mPullRefreshLayout.isTargetAbleScrollDown() && !mPullRefreshLayout.isTargetAbleScrollUp()) {
                    firstExtra = 0;
                } else {
                    firstExtra = holder.itemView.getTop() - target.getTop();
                }
            }
            // Example: first item 20 below the target's top, move 60, height 80 gives 0.
            translationY = firstExtra + mPullRefreshLayout.getMoveDistance() - getHeight();
            setTranslationY(translationY);
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.im_loading_layout, this, true);

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_view);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingView.smoothToHide();
        // Cancelling here also fires the end listener, which completes any refresh in progress.
        loadingView.clearAnimation();
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }


    @Override
    public void onPullReset() {

    }

    @Override
    public void onPullChange(float percent) {
        onPullHolding();
        setTargetTranslationY();
        // Starts a refresh automatically only when no drag is active, refresh is enabled, the
        // trigger is not being held, and percent is negative.
        if (!mPullRefreshLayout.isDragDown() && !mPullRefreshLayout.isDragUp() && mPullRefreshLayout.isRefreshEnable() && !mPullRefreshLayout.isHoldingTrigger() && percent < 0) {
            mPullRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onPullHoldTrigger() {

    }

    @Override
    public void onPullHoldUnTrigger() {
    }

    @Override
    public void onPullHolding() {
        // Called on every pull change, so the indicator reappears whenever it was hidden and
        // refresh is enabled.
        if (loadingView.getVisibility() != VISIBLE && mPullRefreshLayout.isRefreshEnable()) {
            loadingView.smoothToShow();
        }
    }

    @Override
    public void onPullFinish(boolean refreshResult) {
        // Hides the indicator whatever refreshResult is.
        loadingView.smoothToHide();
    }
}
