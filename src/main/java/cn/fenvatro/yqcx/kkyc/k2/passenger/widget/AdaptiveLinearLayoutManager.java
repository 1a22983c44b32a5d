package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager whose list takes the height of all its rows when its height is not fixed
 * (for example a wrap_content list inside a ScrollView), so every row is shown.
 */
public class AdaptiveLinearLayoutManager extends LinearLayoutManager {

    public AdaptiveLinearLayoutManager(Context context) {
        super(context);
    }

    /** The number of rows the last measure counted. */
    private int mMeasuredCount = -1;

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto measure is off so RecyclerView calls this onMeasure rather than measuring through a
        // layout pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Kept for onLayoutCompleted to spot rows that arrived after this measure.
        mMeasuredCount = state.getItemCount();
        // Every row is bound and measured on each measure, not just the visible ones.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            // Rows are measured with an unspecified height, so each takes its natural height
            // whatever the parent's limit.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), lp.height);
            view.measure(childWidthSpec, childHeightSpec);
            int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Handed straight back so the layout pass can reuse the view.
            recycler.recycleView(view);
            if (getOrientation() == VERTICAL) {
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the given size, AT_MOST takes the sum capped at that size, and UNSPECIFIED
        // takes the full sum. For example, rows of 3 × 48 plus padding 16 give 160, which AT_MOST
        // 120 cuts to 120.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : widthMode == View.MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height);
    }

    /**
     * A list with setHasFixedSize is measured before its state learns the adapter's new row count
     * (the layout pass that follows does), so rows that arrived since are measured again.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (state.getItemCount() != mMeasuredCount) {
            // Posted to the next animation frame, so the new measure runs after this layout pass
            // ends.
            postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
