// Stand-in for recyclerviewdivider (com.fondesa:recycler-view-divider), not served: a divider
// line of one colour and size between the items of a list or grid.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    private RecyclerViewDivider(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private static boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return !(manager instanceof LinearLayoutManager) || ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = spanCount(parent);
        boolean vertical = vertical(parent);
        // A divider after every item but the last line; in a grid also between columns.
        if (vertical) {
            outRect.bottom = mSize;
            if (spans > 1 && (position % spans) != spans - 1) {
                outRect.right = mSize;
            }
        } else {
            outRect.right = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom, mPaint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), mPaint);
            }
        }
    }

    public static class Builder {

        private int mColor = Color.LTGRAY;
        private int mSize = 1;

        /**
         * The context is ignored in this stub, where the library's builder keeps it to load its
         * default divider from resources.
         */
        Builder(Context context) {
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        /**
         * Thickness in pixels.
         */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
