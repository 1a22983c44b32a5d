/*
 * Builds the whole view tree in code from a CustomDialog builder's fields. A white rounded
 * vertical panel takes, in order, the icon, title, the caller's content view, message, an optional
 * divider and a button container. The action list is copied, and each button view comes from its
 * SYDialogAction, given this dialog and its index in the copy. The window is made transparent and
 * sized to a share of the screen width. The two nested builders only fix the generic type, and
 * both produce this same dialog.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's message dialog: an optional icon, a title, a message (or a content view of the
 * caller's) and a row of buttons. Made by {@link SYDialogBuilder}; a button does what its
 * listener does (usually ending with {@link #dismiss()}).
 */
public class SYDialog extends Dialog {

    /**
     * A copy taken at construction, so addAction calls made on the builder later do not change
     * this dialog's buttons.
     */
    private final List<SYDialogAction> mActions;
    private final LinearLayout mActionContainer;

    SYDialog(Context context, CustomDialog<?> builder) {
        super(context);
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside-touch first: turning it on also turns cancelable on, which setCancelable then
        // sets as asked.
        setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);
        setCancelable(builder.mCancelable);
        mActions = new ArrayList<>(builder.mActions);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        int padding = dp(20);

        // A result of 0 means the icon type has no image, and no icon view is added.
        int iconRes = SYTipDialog.iconOf(builder.mIconType);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = padding;
            root.addView(icon, lp);
        }
        if (!TextUtils.isEmpty(builder.mTitle)) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTextColor(Color.parseColor("#333333"));
            // The title is made bold through the paint rather than through a bold typeface.
            title.getPaint().setFakeBoldText(true);
            title.setGravity(builder.mTitleGravity);
            title.setPadding(padding, padding, padding, 0);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The content view sits above the message, and both show when both are set.
        if (builder.mContentView != null) {
            // A view can have only one parent, and addView would throw if the view is still
            // attached. This matters when the same builder creates a second dialog.
            ViewGroup oldParent = (ViewGroup) builder.mContentView.getParent();
            if (oldParent != null) {
                oldParent.removeView(builder.mContentView);
            }
            root.addView(builder.mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(builder.mMessage)) {
            TextView message = new TextView(context);
            message.setText(builder.mMessage);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setTextColor(Color.parseColor("#666666"));
            message.setGravity(builder.mMessageGravity);
            message.setMaxLines(builder.mMessageMaxLines);
            // An ellipsis appears only when a line limit was set. For example,
            // setMessageMaxLines(2) cuts the text at the end of the second line, while the default
            // MAX_VALUE leaves the message whole.
            message.setEllipsize(builder.mMessageMaxLines == Integer.MAX_VALUE ? null : TextUtils.TruncateAt.END);
            // The top padding is halved because the title above already carries its own top
            // padding.
            message.setPadding(padding, padding / 2, padding, padding);
            root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (builder.mActionStyle == 1) {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // The divider is 1 raw pixel high, not 1 dp.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mActionContainer = new LinearLayout(context);
        boolean vertical = builder.mActionOrientation == CustomDialog.ACTION_ORIENTATION_VERTICAL;
        mActionContainer.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (vertical) {
            for (int i = 0; i < mActions.size(); i++) {
                addActionView(i, true);
            }
        } else {
            // Negative actions take the left side, the others follow in the order added.
            for (int i = 0; i < mActions.size(); i++) {
                if (mActions.get(i).getProp() == SYDialogAction.ACTION_PROP_NEGATIVE) {
                    addActionView(i, false);
                }
            }
            // For example, actions added as OK (positive) then Cancel (negative) make a row
            // reading Cancel, then OK.
            for (int i = 0; i < mActions.size(); i++) {
                if (mActions.get(i).getProp() != SYDialogAction.ACTION_PROP_NEGATIVE) {
                    addActionView(i, false);
                }
            }
        }
        root.addView(mActionContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of a
            // default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Layout type 3 takes 90% of the screen width, and any other type takes 80%. On a 1080
            // px screen that is 972 px or 864 px.
            float share = builder.mLayoutType == 3 ? 0.9f : 0.8f;
            window.setLayout((int) (screenWidth * share), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addActionView(int index, boolean vertical) {
        // The index is the action's position in mActions. In the horizontal layout that can differ
        // from its position in the row.
        View view = mActions.get(index).buildActionView(this, index);
        // In a row, each button gets zero width and weight 1, so all buttons share the width
        // equally.
        LinearLayout.LayoutParams lp = vertical
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mActionContainer.addView(view, lp);
    }

    private int dp(float dp) {
        // Converts dp to pixels with the display density, and the cast truncates. For example, 8
        // dp at density 2.75 gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Builder of the message dialog.
     */
    public static class SYDialogBuilder extends CustomDialog<SYDialogBuilder> {

        public SYDialogBuilder(Context context) {
            super(context);
        }
    }

    /**
     * Builder of a dialog around the caller's own content layout (such as a progress bar).
     */
    public static class ProgressBuilder extends CustomDialog<ProgressBuilder> {

        public ProgressBuilder(Context context) {
            super(context);
        }
    }
}
