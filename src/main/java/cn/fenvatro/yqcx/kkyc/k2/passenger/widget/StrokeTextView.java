/*
 * Outlines text by drawing it twice in onDraw. The first pass uses the shared text paint switched
 * to a stroke of the set width and colour, and the second pass draws the text normally on top.
 * Swapping text colours during a draw would ask for a new redraw each time. invalidate is
 * therefore ignored while mQuiet is set, and only setTextColorQuietly sets it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose letters get an outline of the stroke colour and width (pixels), so a label
 * stays readable on a map.
 */
public class StrokeTextView extends AppCompatTextView {

    private int mStrokeColor = Color.WHITE;
    /**
     * The default of 0 skips the outline pass entirely.
     */
    private float mStrokeWidth;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            // Draw the outline with the stroke colour first, then the text over it.
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            // Round joins keep the corners of a thick outline from forming sharp spikes.
            paint.setStrokeJoin(Paint.Join.ROUND);
            setTextColorQuietly(ColorStateList.valueOf(mStrokeColor));
            super.onDraw(canvas);
            // The paint goes back to fill so the second pass draws solid letters, not a second
            // outline.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            setTextColorQuietly(textColors);
        }
        super.onDraw(canvas);
    }

    /**
     * This flag is true only while setTextColorQuietly's own setTextColor call is running.
     */
    private boolean mQuiet;

    private void setTextColorQuietly(ColorStateList colors) {
        mQuiet = true;
        setTextColor(colors);
        mQuiet = false;
    }

    @Override
    public void invalidate() {
        if (!mQuiet) {
            super.invalidate();
        }
    }
}
