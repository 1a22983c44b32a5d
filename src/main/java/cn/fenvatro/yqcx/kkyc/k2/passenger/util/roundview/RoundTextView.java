/*
 * A TextView that clips its whole drawing, background and text alike, to a rounded rectangle whose
 * corner radius is half its height.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView (used as a button) whose background is drawn with fully rounded ends.
 */
public class RoundTextView extends AppCompatTextView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // Half the height makes each end a semicircle: a view 40 px tall gets a 20 px radius.
        float radius = getHeight() / 2f;
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Saving and restoring keeps the clip from leaking to whatever draws on this canvas next.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
