/*
 * Builds and shows an arrow bubble popup over an anchor view. The Builder inflates the given
 * layout, looks up the view with id popup_bubble as the BubbleStyle, optionally puts the
 * description text in it, and wraps both in a BubblePopupWindow. Padding and the touch-outside
 * flag must be set on the Builder before build(), because the BubblePopup constructor copies them
 * and pushes them into the window once. show() then asks the window to place the arrow at the
 * anchor using the stored ArrowPosition and offsets.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/** 简化Bubble弹窗的创建和显示 */
public class BubblePopup {
    private int mPaddingLeft = 2;
    private int mPaddingTop = 2;
    private int mPaddingRight = 2;
    private int mPaddingBottom = 2;
    private boolean cancelOnTouchOutside = true;

    private Activity activity;
    private int arrowOffsetX = 0;
    private int arrowOffsetY = 0;
    private BubblePopupWindow popupWindow;
    private BubbleStyle bubbleStyle;
    private ArrowPosition arrowPosition;
    private int mArrowPosDelta = 0;

    private BubblePopup(Builder builder) {
        this.activity = builder.activity;
        this.popupWindow = builder.popupWindow;
        this.bubbleStyle = builder.bubbleStyle;
        this.arrowPosition = builder.arrowPosition;
        this.arrowOffsetX = builder.arrowOffsetX;
        this.arrowOffsetY = builder.arrowOffsetY;
        this.cancelOnTouchOutside = builder.cancelOnTouchOutside;
        this.mPaddingLeft = builder.mPaddingLeft;
        this.mPaddingRight = builder.mPaddingRight;
        this.mPaddingTop = builder.mPaddingTop;
        this.mPaddingBottom = builder.mPaddingBottom;
        this.mArrowPosDelta = builder.mArrowPosDelta;
        // The window is configured here and nowhere else in this class, so these settings stay
        // fixed for the life of this popup.
        popupWindow.setArrowPosDelta(mArrowPosDelta);
        popupWindow.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        popupWindow.setCancelOnTouchOutside(cancelOnTouchOutside);
    }

    public void show(View anchor) {
        boolean finishing = activity.isFinishing();
        boolean hasFocus = activity.hasWindowFocus();
        // Nothing is shown when the anchor is null or the activity is finishing; the call just
        // returns.
        if (anchor != null && activity != null && !activity.isFinishing()) {
            popupWindow.showArrowTo(anchor, arrowPosition, arrowOffsetX, arrowOffsetY);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private int mPaddingLeft = 2;
        private int mPaddingTop = 2;
        private int mPaddingRight = 2;
        private int mPaddingBottom = 2;
        private boolean cancelOnTouchOutside = true;

        private Activity activity;
        private BubbleStyle bubbleStyle;
        private BubblePopupWindow popupWindow;
        /**
         * Defaults to (0, 0), which ArrowPosition maps to ArrowDirection.None when no position is
         * set.
         */
        private ArrowPosition arrowPosition = new ArrowPosition(0, 0);
        private int arrowOffsetX = 0;
        private int arrowOffsetY = 0;
        private int mArrowPosDelta = 0;

        public Builder(Activity activity, @LayoutRes int layoutId, String description) {
            // Rejects zero or negative resource ids before any inflation happens.
            if (layoutId <= 0) {
                throw new IllegalArgumentException("layoutId can not be null");
            }
            this.activity = activity;
            View layout = LayoutInflater.from(activity).inflate(layoutId, null);
            bubbleStyle = (BubbleStyle) layout.findViewById(R.id.popup_bubble);
            // The text is set only for a non-empty description, and only if the bubble view can be
            // cast to BubbleTextView; a failed cast is caught and the layout's own text stays.
            if (!TextUtils.isEmpty(description)) {
                try {
                    ((BubbleTextView) bubbleStyle).setText(description);
                } catch (Exception e) {

                }
            }
            popupWindow = new BubblePopupWindow(layout, bubbleStyle);
        }

        public Builder setArrowPosition(ArrowPosition arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelable) {
            this.cancelOnTouchOutside = cancelable;
            return this;
        }

        public Builder setPaddingAll(int padding) {
            // One chained assignment copies the same value to all four sides, e.g.
            // setPaddingAll(8) gives 8, 8, 8, 8.
            mPaddingLeft = mPaddingRight = mPaddingBottom = mPaddingTop = padding;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            mPaddingLeft = left;
            mPaddingTop = top;
            mPaddingRight = right;
            mPaddingBottom = bottom;
            return this;
        }

        public BubblePopup build() {
            return new BubblePopup(this);
        }
    }
}
