/*
 * Places every item of a RecyclerView in rows that wrap at the content width, optionally centring
 * each row. onLayoutChildren measures items one by one and collects a row until the next item
 * would overflow; layoutRow then positions that row, and the top moves down by the row's tallest
 * item. All items are laid out in each pass with no scrolling, and setCenter triggers a new
 * layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the rating tags out left to right and starts a new row when a tag no longer fits; with
 * {@link #setCenter(boolean)} each row is centred.
 */
public class TaxiFlowLayoutManager extends RecyclerView.LayoutManager {

    private boolean mCenter;

    /**
     * The context is not used.
     */
    public TaxiFlowLayoutManager(Context context) {
    }

    public void setCenter(boolean center) {
        mCenter = center;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping the attached views first lets getViewForPosition hand them back on a later
        // layout pass instead of adding them again.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Widths and heights include margins, so both wrapping and row height account for
            // them.
            int childWidth = getDecoratedMeasuredWidth(view) + margins(view, true);
            int childHeight = getDecoratedMeasuredHeight(view) + margins(view, false);
            // For example, with width 300 and tags 120, 120 and 100 wide, the first two fill 240;
            // adding 100 would reach 340, so the third starts a new row. The empty-row check lets
            // a tag wider than the line still take a row of its own.
            if (!row.isEmpty() && rowWidth + childWidth > width) {
                layoutRow(row, rowWidth, width, top);
                // Rows stack with no extra spacing; any gap comes only from margins.
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Lays out the last row, which the loop never flushes.
        if (!row.isEmpty()) {
            layoutRow(row, rowWidth, width, top);
        }
    }

    private static int margins(View view, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private void layoutRow(List<View> row, int rowWidth, int width, int top) {
        // Centring offsets the row by half the spare width, for example (300 - 240) / 2 = 30;
        // max(0) keeps a too-wide row at the left padding.
        int left = getPaddingLeft() + (mCenter ? Math.max(0, (width - rowWidth) / 2) : 0);
        for (View view : row) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int l = left + lp.leftMargin;
            int t = top + lp.topMargin;
            layoutDecorated(view, l, t, l + getDecoratedMeasuredWidth(view), t + getDecoratedMeasuredHeight(view));
            // Advances past the view and both margins, matching the width counted in
            // onLayoutChildren.
            left += getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        }
    }
}
