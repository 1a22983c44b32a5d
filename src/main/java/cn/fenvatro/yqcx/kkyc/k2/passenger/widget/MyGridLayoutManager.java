/*
 * A GridLayoutManager that measures itself to the summed row heights when its content is shorter
 * than the offered height, which lets a RecyclerView wrap its grid. onMeasure visits one item per
 * row. For each, measureScrapChild takes the item from the recycler, measures it into a shared
 * two-slot array, and recycles it, and onMeasure adds the heights together. When the content fills
 * or exceeds the offered height, the default grid measurement is used instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyGridLayoutManager extends GridLayoutManager {
    /**
     * Output of measureScrapChild, reused for every row: slot 0 holds the width and slot 1 the
     * height, both including decorations and margins.
     */
    private int[] mMeasuredDimension = new int[2];

    private int mChildPerLines;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        mChildPerLines = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int measuredHeight = 0;

        // The loop steps by the span count, so only the first item of each row is measured. For
        // example, 7 items in 3 spans measure positions 0, 3 and 6, giving three rows.
        for (int i = 0; i < getItemCount(); i += mChildPerLines) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            measuredHeight += mMeasuredDimension[1];
        }

        // If the mode read from the height spec is EXACTLY, the full offered height is kept;
        // otherwise the summed row height is used.
        if (measuredHeight < heightSize) {
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    measuredHeight = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:

            }

            setMeasuredDimension(widthSize, measuredHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] measuredDimension) {
        // A position past the item count leaves the array unchanged, and any exception inside is
        // swallowed, with the array keeping its previous contents.
        if (i < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(i);

                super.measureChildWithMargins(view, 0, 0);
                if (view != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight() +
                                    getDecoratedLeft(view) + getDecoratedRight(view), lp.width);

                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom() + getPaddingBottom() +
                                    getDecoratedBottom(view), lp.height);

                    view.measure(childWidthSpec, childHeightSpec);

                    measuredDimension[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
                    measuredDimension[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

                    recycler.recycleView(view);
                }
            } catch (Exception e) {
            }
        }
    }
}
