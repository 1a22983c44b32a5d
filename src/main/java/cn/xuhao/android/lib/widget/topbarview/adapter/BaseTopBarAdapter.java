package cn.xuhao.android.lib.widget.topbarview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.xuhao.android.lib.widget.topbarview.TopBarView;

/**
 * Supplies the three views of a {@link TopBarView}. Positions: 0 is the left view, 1 the center
 * and 2 the right. Each getter gets the view it returned last time (null the first time) so it
 * can be reused; returning null leaves that slot empty.
 */
public abstract class BaseTopBarAdapter {
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_RIGHT = 2;

    protected Activity mActivity;
    /**
     * Set by TopBarView.setAdapter and null when detached. The notify methods do nothing without
     * it.
     */
    private TopBarView mTopBarView;

    public BaseTopBarAdapter(Activity activity) {
        mActivity = activity;
    }

    public abstract View getLeftView(View convertView, ViewGroup parent);

    public abstract View getCenterView(View convertView, ViewGroup parent);

    public abstract View getRightView(View convertView, ViewGroup parent);

    /**
     * Called by the top bar the adapter is set on.
     */
    public void attachTopBarView(TopBarView topBarView) {
        mTopBarView = topBarView;
    }

    /**
     * Rebinds the view at the position (0 left, 1 center, 2 right) in the attached top bar.
     */
    public void notifyItemChanged(int position) {
        // Does nothing until the adapter is set on a top bar.
        if (mTopBarView != null) {
            mTopBarView.refreshItem(position);
        }
    }

    /**
     * Rebinds all three views.
     */
    public void notifyDataSetChanged() {
        notifyItemChanged(POSITION_LEFT);
        notifyItemChanged(POSITION_CENTER);
        notifyItemChanged(POSITION_RIGHT);
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28. Needs
     * a non-null activity.
     */
    protected int dip2px(float dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
