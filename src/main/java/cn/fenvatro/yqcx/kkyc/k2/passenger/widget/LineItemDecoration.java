package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

/**
 * Draws a horizontal line under each visible item except the last attached child.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private Paint dividerPaint;
    private Context mContext;

    private int paddingLeft = 0;
    private int paddingRight = 0;

    public LineItemDecoration(Context context) {
        mContext = context;
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.common_line_new_color));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.split_line_width);
    }

    public LineItemDecoration(Context context, int padding) {
        mContext = context;
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.common_line_new_color));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.split_line_width);
        paddingLeft = padding;
        paddingRight = padding;
    }

    /**
     * Takes resource ids, not pixel or color values, and sets no side padding.
     */
    public LineItemDecoration(Context context, @DimenRes int dividerHeight, @ColorRes int dividerColor) {
        mContext = context;
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(dividerColor));
        this.dividerHeight = context.getResources().getDimensionPixelSize(dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved under every item, including the last, although onDraw draws no line
        // there.
        outRect.bottom = dividerHeight;
    }

    /**
     * Values are in dp and converted in onDraw. A value of 0 falls back to the RecyclerView's own
     * padding on that side.
     */
    public void setPaddingLeftRight(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int leftnew = paddingLeft > 0 ? DisplayUtils.dpToPx(mContext, paddingLeft) : left;
        // The right inset is measured from the full width, not from the right padding.
        int rightnew = paddingRight > 0 ? parent.getWidth() - DisplayUtils.dpToPx(mContext, paddingRight) : right;

        // childCount - 1 skips the last attached child, so zero or one child draws nothing.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            c.drawRect(leftnew, child.getBottom(), rightnew, child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
