/*
 * Builds a small centred tip window in code: a rounded, partly transparent black box that holds an
 * optional icon or spinner above an optional white message. Builder collects the icon type and the
 * message, and build() passes them to the private constructor, which lays out the views once;
 * nothing changes them afterwards. iconOf maps the still icon types to platform drawables and is
 * the constructor's source for the image. Showing and dismissing are left to the caller through
 * the normal Dialog calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A short dark tip in the middle of the screen: an icon of its type and a message. The caller
 * shows it and dismisses it after a while.
 */
public class SYTipDialog extends Dialog {

    public static final int ICON_TYPE_NOTHING = 0;
    public static final int ICON_TYPE_LOADING = 1;
    public static final int ICON_TYPE_SUCCESS = 2;
    public static final int ICON_TYPE_FAIL = 3;
    public static final int ICON_TYPE_INFO = 4;

    private SYTipDialog(Context context, int iconType, CharSequence message) {
        super(context);
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // All sizes are dp scaled by density by hand; at density 2 the padding is 32px, the icon
        // 64px square and the corners 16px.
        int padding = (int) (16 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        // The loading type gets a spinner instead of an image; it is checked first because iconOf
        // returns 0 for it.
        if (iconType == ICON_TYPE_LOADING) {
            root.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        } else if (iconOf(iconType) != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconOf(iconType));
            root.addView(icon, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        }
        // A null or empty message adds no text, so a tip with neither icon nor message is just the
        // padded box.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, (int) (8 * density), 0, 0);
            root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Clears the default window background so only the rounded box shows around the
            // content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The drawable of an icon type, 0 for none.
     */
    static int iconOf(int iconType) {
        switch (iconType) {
            case ICON_TYPE_SUCCESS:
                return android.R.drawable.checkbox_on_background;
            case ICON_TYPE_FAIL:
                return android.R.drawable.ic_dialog_alert;
            case ICON_TYPE_INFO:
                return android.R.drawable.ic_dialog_info;
            default:
                return 0;
        }
    }

    /**
     * Starts with no icon and no message; each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private final Context mContext;
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * One of the {@code ICON_TYPE_*} values.
         */
        public Builder setType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public SYTipDialog build() {
            return new SYTipDialog(mContext, mIconType, mMessage);
        }
    }
}
