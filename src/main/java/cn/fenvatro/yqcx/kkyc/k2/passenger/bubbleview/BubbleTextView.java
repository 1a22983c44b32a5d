/*
 * Draws a text view on a filled rounded bubble with an optional triangular arrow. init turns fixed
 * dp sizes into pixels and records the layout padding, and setArrowDirection adds the arrow's
 * height to that recorded padding on the arrow side. onDraw shrinks the body rectangle by the same
 * height on that side, draws the body, draws the arrow into the freed strip, and only then lets
 * the text view paint its text on top.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView drawn on a dark rounded bubble with a triangular arrow on the side set by
 * setArrowDirection. The arrow's height is added to the padding on that side, so the text stays
 * inside the bubble body.
 */
public class BubbleTextView extends AppCompatTextView implements BubbleStyle {

    private static final int BUBBLE_COLOR = 0xFF333333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBody = new RectF();

    private float mArrowHeight;
    private float mArrowWidth;
    private float mCornerRadius;
    private ArrowDirection mArrowDirection = ArrowDirection.None;
    /**
     * A negative value means the arrow is centred on its side; see onDraw.
     */
    private float mArrowPosition = -1;

    // Padding as set by the layout, before the arrow's room is added.
    private int mBasePaddingLeft;
    private int mBasePaddingTop;
    private int mBasePaddingRight;
    private int mBasePaddingBottom;

    public BubbleTextView(Context context) {
        super(context);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes in pixels; for example, density 2 gives an arrow 12 px high and 24 px wide, and 8
        // px corners.
        float density = getResources().getDisplayMetrics().density;
        mArrowHeight = 6 * density;
        mArrowWidth = 12 * density;
        mCornerRadius = 4 * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(BUBBLE_COLOR);
        // Padding captured here is the base for every later setArrowDirection call, so padding set
        // on the view after construction is replaced on the next call.
        mBasePaddingLeft = getPaddingLeft();
        mBasePaddingTop = getPaddingTop();
        mBasePaddingRight = getPaddingRight();
        mBasePaddingBottom = getPaddingBottom();
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        // Null counts as None, which draws no arrow and adds no padding.
        mArrowDirection = direction == null ? ArrowDirection.None : direction;
        // Truncated to whole pixels for setPadding.
        int arrow = (int) mArrowHeight;
        setPadding(mBasePaddingLeft + (mArrowDirection == ArrowDirection.Left ? arrow : 0),
                mBasePaddingTop + (mArrowDirection == ArrowDirection.Up ? arrow : 0),
                mBasePaddingRight + (mArrowDirection == ArrowDirection.Right ? arrow : 0),
                mBasePaddingBottom + (mArrowDirection == ArrowDirection.Down ? arrow : 0));
        invalidate();
    }

    @Override
    public void setArrowPosition(float position) {
        mArrowPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The body starts as the whole view and gives up the arrow's height on the arrow side
        // only.
        mBody.set(0, 0, width, height);
        switch (mArrowDirection) {
            case Left:
                mBody.left += mArrowHeight;
                break;
            case Up:
                mBody.top += mArrowHeight;
                break;
            case Right:
                mBody.right -= mArrowHeight;
                break;
            case Down:
                mBody.bottom -= mArrowHeight;
                break;
            default:
                break;
        }
        canvas.drawRoundRect(mBody, mCornerRadius, mCornerRadius, mPaint);

        if (mArrowDirection != ArrowDirection.None) {
            boolean vertical = mArrowDirection == ArrowDirection.Up || mArrowDirection == ArrowDirection.Down;
            float length = vertical ? width : height;
            // The arrow's centre stays clear of the rounded corners.
            float min = mCornerRadius + mArrowWidth / 2;
            float max = length - mCornerRadius - mArrowWidth / 2;
            // Worked case with density 2 on a 200 px side: min is 8 + 12 = 20 and max is 180, so
            // position -1 gives 100, position 5 is raised to 20, and 250 is lowered to 180.
            float center = mArrowPosition < 0 ? length / 2 : mArrowPosition;
            center = Math.max(min, Math.min(max, center));
            float half = mArrowWidth / 2;

            mPath.reset();
            // The base overlaps the body by one pixel so no seam shows between the two shapes.
            switch (mArrowDirection) {
                case Left:
                    // The tip sits on the view's outer edge, and the base runs along the body's
                    // left edge.
                    mPath.moveTo(0, center);
                    mPath.lineTo(mBody.left + 1, center - half);
                    mPath.lineTo(mBody.left + 1, center + half);
                    break;
                case Up:
                    mPath.moveTo(center, 0);
                    mPath.lineTo(center + half, mBody.top + 1);
                    mPath.lineTo(center - half, mBody.top + 1);
                    break;
                case Right:
                    mPath.moveTo(width, center);
                    mPath.lineTo(mBody.right - 1, center + half);
                    mPath.lineTo(mBody.right - 1, center - half);
                    break;
                case Down:
                    mPath.moveTo(center, height);
                    mPath.lineTo(center - half, mBody.bottom - 1);
                    mPath.lineTo(center + half, mBody.bottom - 1);
                    break;
                default:
                    break;
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
        // Called last so the text is painted over the bubble rather than under it.
        super.onDraw(canvas);
    }
}
