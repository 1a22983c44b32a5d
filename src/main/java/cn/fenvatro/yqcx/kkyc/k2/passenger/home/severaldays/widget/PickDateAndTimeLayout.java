/*
 * Compound view that inflates one layout holding a calendar row, a time row and a network-retry
 * panel, and exposes their text, click listeners and views. Callers fill in the chosen date and
 * time text and hook up clicks. They show or hide the retry panel when loading fails or succeeds.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class PickDateAndTimeLayout extends FrameLayout {

    private LinearLayout mSelectCalendarLayout;
    private TextView mSelectCalendarTextView;
    private LinearLayout mSelectTimeLayout;
    private TextView mSelectTimeTextView;
    private FrameLayout mLoadErrorLayout;

    public PickDateAndTimeLayout(Context context) {
        super(context);
        init(context);
    }

    public PickDateAndTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickDateAndTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PickDateAndTimeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor funnels here, so the child views exist before any setter or getter can
     * run; the setters dereference these fields without null checks.
     */
    private void init(Context context) {
        // Attaching to this view makes the inflated layout a child of the FrameLayout itself.
        inflate(context, R.layout.view_pick_date_and_time_layout, this);
        findViews();
    }

    private void findViews() {
        mSelectCalendarLayout = (LinearLayout) findViewById(R.id.pick_dat_select_calendar_layout);
        mSelectCalendarTextView = (TextView) findViewById(R.id.pick_dat_tv_select_calendar);
        mSelectTimeLayout = (LinearLayout) findViewById(R.id.pick_dat_select_time_layout);
        mSelectTimeTextView = (TextView) findViewById(R.id.pick_dat_tv_select_time);
        mLoadErrorLayout = (FrameLayout) findViewById(R.id.pick_dat_net_retry_layout);
    }

    public void setSelectCalendar(String text) {
        mSelectCalendarTextView.setText(text);
    }

    public void setSelectTime(String text) {
        mSelectTimeTextView.setText(text);
    }

    public void setOnSelectCalendarClickListener(OnClickListener listener) {
        mSelectCalendarLayout.setOnClickListener(listener);
    }

    public void setOnSelectTimeClickListener(OnClickListener listener) {
        mSelectTimeLayout.setOnClickListener(listener);
    }

    public void setRetryClickListener(OnClickListener listener) {
        mLoadErrorLayout.setOnClickListener(listener);
    }

    /**
     * The visibility guard keeps repeated calls from restarting the animation while the panel is
     * already shown.
     */
    public void showErrorLayout() {
        if (mLoadErrorLayout.getVisibility() != View.VISIBLE) {
            // Slides the panel from 200 px above its resting place down to 0 over 500 ms, and the
            // bounce interpolator makes it settle with a rebound.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadErrorLayout, TRANSLATION_Y.getName(), -200, 0).setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel is made visible only when the animation starts, so it appears
                    // already at its offset position rather than flashing at its final spot first.
                    mLoadErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Hiding is immediate, with no reverse animation; GONE also frees the panel's layout space.
     */
    public void hideErrorLayout() {
        mLoadErrorLayout.setVisibility(GONE);
    }

    public LinearLayout getSelectCalendarLayout() {
        return mSelectCalendarLayout;
    }

    public TextView getSelectCalendarTextView() {
        return mSelectCalendarTextView;
    }

    public LinearLayout getSelectTimeLayout() {
        return mSelectTimeLayout;
    }

    public TextView getSelectTimeTextView() {
        return mSelectTimeTextView;
    }
}
