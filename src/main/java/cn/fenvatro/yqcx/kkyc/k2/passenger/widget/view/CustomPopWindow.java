/*
 * Wraps a PopupWindow that is sized to its content, with focus and outside-touch settings taken
 * from a builder. The builder gathers the view and the two flags, create() hands the builder to
 * the private constructor, and the wrapper then only shows at a location or dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a view, made with {@link CustomPopWindowBuilder}.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private CustomPopWindow(CustomPopWindowBuilder builder) {
        // Width and height wrap the view's measured size.
        mPopupWindow = new PopupWindow(builder.mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
        // A background is needed for a touch outside to close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Places the window relative to the parent's window, using gravity and pixel offsets x and
        // y.
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class CustomPopWindowBuilder {

        private final Context mContext;
        private View mView;
        /**
         * Both flags default to true, so without the setters the window takes focus and closes on
         * an outside touch.
         */
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;

        public CustomPopWindowBuilder(Context context) {
            mContext = context;
        }

        /**
         * Read once by create(); changing it afterwards does not affect a window already made.
         */
        public CustomPopWindowBuilder setView(View view) {
            mView = view;
            return this;
        }

        public CustomPopWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public CustomPopWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Each call builds a separate window from the builder's values at that time.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
