/*
 * Draws a list of index strings stacked in equal-height cells and turns vertical touches into a
 * selected cell. Touch down or move maps the finger's y to a cell, highlights it and reports its
 * string once per change; lifting or cancelling clears the highlight and reports the release.
 * mSelected holds the highlighted cell and is shared by the touch and draw code, with -1 for none.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical strip of index letters: touching or sliding over it reports the letter under the
 * finger, and lifting the finger reports the release.
 */
public class IndexView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mIndexList = new ArrayList<>();
    private OnSelectedListener mListener;
    private int mSelected = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexList(List<String> indexList) {
        // Entries are copied into the view's own list, so later changes to the caller's list don't
        // show until this is called again; null just empties the strip.
        mIndexList.clear();
        if (indexList != null) {
            mIndexList.addAll(indexList);
        }
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexList.isEmpty()) {
            return;
        }
        // Each entry gets height / size; ascent is negative, so subtracting the averaged ascent
        // and descent centres the text on the cell's middle.
        float cell = getHeight() / (float) mIndexList.size();
        for (int i = 0; i < mIndexList.size(); i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#F03B35") : Color.parseColor("#666666"));
            canvas.drawText(mIndexList.get(i), getWidth() / 2f, cell * i + cell / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to index, touches fall through to the plain View handling.
        if (mIndexList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // For example, height 260 with 26 entries and y 35 gives 3.5, which truncates to cell 3.
        int index = (int) (event.getY() / getHeight() * mIndexList.size());
        // Clamping keeps a finger dragged above or below the view on the first or last entry.
        index = Math.max(0, Math.min(mIndexList.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reporting only on a change means that sliding within one cell calls the listener
                // once.
                if (index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onIndexSelected(mIndexList.get(index));
                    }
                    invalidate();
                }
                // Returning true on down is what lets the view receive the following moves and the
                // release.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                if (mListener != null) {
                    mListener.onIndexReleased();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnSelectedListener {
        void onIndexSelected(String index);

        void onIndexReleased();
    }
}
