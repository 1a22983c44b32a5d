package cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow holding a bubble layout, shown next to an anchor with the bubble's arrow pointing
 * at the anchor's centre: an Up arrow puts the bubble below the anchor, Down above it, Left to
 * its right and Right to its left (None: below, without an arrow).
 */
public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle mBubbleView;
    /**
     * Added to the arrow position after the window is clamped, so it moves the arrow along its
     * side without moving the window.
     */
    private int mArrowPosDelta = 0;
    // Least distance kept between the bubble and the screen edges.
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        // Wrap-content size. showArrowTo measures the content itself because the window is placed
        // before it is laid out.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBubbleView = bubbleView;
        // A background is needed for outside touches to reach the window on older platforms.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelOnTouchOutside(true);
    }

    /** Shifts the arrow along its side by delta pixels from the anchor's centre. */
    public void setArrowPosDelta(int delta) {
        mArrowPosDelta = delta;
    }

    /** Sets the least distance, in pixels, between the bubble and each screen edge. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /** When true, a touch outside the bubble or the back key dismisses it. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        // Both flags go together. Without focus, the back key goes to the activity below rather
        // than to this window.
        setFocusable(cancel);
    }

    /**
     * Shows the bubble beside the anchor on the side given by the arrow position, moved by
     * offsetX/offsetY and kept inside the screen; the arrow follows the anchor's centre.
     */
    public void showArrowTo(View anchor, ArrowPosition arrowPosition, int offsetX, int offsetY) {
        BubbleStyle.ArrowDirection direction = arrowPosition.getArrowDirection();
        // The direction is set before measuring: on a BubbleTextView it adds padding on the arrow
        // side, and that changes the size measured below.
        mBubbleView.setArrowDirection(direction);

        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        View content = getContentView();
        // Width is capped at the screen width minus the side padding, never below 0, and height is
        // unbounded, so long text wraps. Example: 1080 px wide with 20 px each side gives at most
        // 1040.
        content.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, screenWidth - mPaddingLeft - mPaddingRight), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Anchor centre in screen pixels; the arrow points here.
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int anchorCenterY = location[1] + anchor.getHeight() / 2;

        int x;
        int y;
        switch (direction) {
            case Left:
                // Left arrow: the bubble starts at the anchor's right edge, centred on it
                // vertically.
                x = location[0] + anchor.getWidth();
                y = anchorCenterY - height / 2;
                break;
            case Right:
                // Right arrow: the bubble ends at the anchor's left edge.
                x = location[0] - width;
                y = anchorCenterY - height / 2;
                break;
            case Down:
                x = anchorCenterX - width / 2;
                // Down arrow: the bubble's bottom meets the anchor's top.
                y = location[1] - height;
                break;
            case Up:
            default:
                // Up arrow and None: below the anchor, centred on it horizontally.
                x = anchorCenterX - width / 2;
                y = location[1] + anchor.getHeight();
                break;
        }
        x += offsetX;
        y += offsetY;
        // Clamped into the padded screen. The upper bound is applied first, so a bubble wider than
        // the room sticks to the left padding. Example: screen 1080, padding 16, width 300, x 900:
        // min(900, 764) is 764, and max(16, 764) is 764.
        x = Math.max(mPaddingLeft, Math.min(x, screenWidth - mPaddingRight - width));
        y = Math.max(mPaddingTop, Math.min(y, screenHeight - mPaddingBottom - height));

        // The arrow position is measured from the clamped corner, so after a clamp the arrow still
        // points at the anchor. Example: anchor centre x 1000 and x clamped to 764 put the arrow
        // 236 px from the bubble's left edge.
        if (direction == BubbleStyle.ArrowDirection.Left || direction == BubbleStyle.ArrowDirection.Right) {
            mBubbleView.setArrowPosition(anchorCenterY - y + mArrowPosDelta);
        } else {
            mBubbleView.setArrowPosition(anchorCenterX - x + mArrowPosDelta);
        }

        // A window already shown is moved and resized in place instead of being shown again.
        if (isShowing()) {
            update(x, y, width, height);
        } else {
            // With LEFT|TOP gravity, x and y place the window's top-left corner.
            showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
        }
    }
}
