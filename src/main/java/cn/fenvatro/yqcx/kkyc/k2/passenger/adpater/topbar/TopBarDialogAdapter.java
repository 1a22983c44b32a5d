/*
 * Builds a dialog-style top bar with three text slots: a negative label on the left, a title in
 * the center and a positive label on the right. Each get*View call either builds a styled TextView
 * through createText or reuses the view passed in, then writes that slot's current text. Setters
 * store new text and notify the index of the slot they change, 0 for left, 1 for center and 2 for
 * right, so the bar can refresh it. Once setCenterTwoLine has run, the center always shows the two
 * spannable lines, since nothing here clears that flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarAdapter;

public class TopBarDialogAdapter extends BaseTopBarAdapter {
    /**
     * The left and right labels default to the cancel and OK strings until a setter replaces them.
     */
    private String mNegative = ResourceUtils.getString(R.string.cancel);
    private String mCenter;
    /**
     * The two center lines are read only while isTwoLineCenter is true.
     */
    private SpannableString mUpString;
    private SpannableString mDownString;
    private String mPositive = ResourceUtils.getString(R.string.app_ok);

    private boolean isTwoLineCenter;

    public TopBarDialogAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;

        // A null view means a new TextView is built; otherwise the given view is reused and only
        // its text is rewritten.
        if (view == null) {
            textView = createText(context, 0xFF555555);
            view = textView;
        } else {
            textView = (TextView) view;
        }
        textView.setText(mNegative);
        return view;
    }

    @Override
    public View getCenterView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;

        if (view == null) {
            textView = createText(context, 0xFF222222);
            view = textView;
        } else {
            textView = (TextView) view;
        }

        if (isTwoLineCenter) {
            // This lifts the one-line limit set in createText so the appended newline can show;
            // dip2px(5) is added as extra spacing with multiplier 1.
            textView.setSingleLine(false);
            textView.setLineSpacing(dip2px(5), 1);
            textView.setText(mUpString);
            textView.append("\n");
            textView.append(mDownString);
        } else {
            textView.setText(mCenter);
        }
        return view;
    }

    @Override
    public View getRightView(View view, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;

        if (view == null) {
            textView = createText(context, 0xFFED6253);
            view = textView;
        } else {
            textView = (TextView) view;
        }
        textView.setText(mPositive);
        return view;
    }

    /**
     * Shared styling for all three slots: 16 sp, at most one line, centered, wrap width by full
     * height, with 10 dp padding left and right; only the color differs per slot.
     */
    private TextView createText(Context context, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtils.dpToPx(context, 10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public void setNegative(String negative) {
        mNegative = negative;
        notifyItemChanged(0);
    }

    public void setCenter(String center) {
        mCenter = center;
        notifyItemChanged(1);
    }

    /**
     * This sends no item notification of its own, unlike the other setters, and it switches the
     * center to two-line mode permanently for this adapter.
     */
    public void setCenterTwoLine(SpannableString upString, SpannableString downString) {
        mUpString = upString;
        mDownString = downString;
        isTwoLineCenter = true;
    }

    public void setPositive(String positive) {
        mPositive = positive;
        notifyItemChanged(2);
    }

    public void setNegativeAndPositive(String negative, String positive) {
        mNegative = negative;
        mPositive = positive;
        notifyItemChanged(0);
        notifyItemChanged(2);
    }

    /**
     * Updates all three labels and notifies each of indices 0, 1 and 2.
     */
    public void setAll(String negative, String center, String positive) {
        mNegative = negative;
        mCenter = center;
        mPositive = positive;
        notifyItemChanged(0);
        notifyItemChanged(1);
        notifyItemChanged(2);
    }
}
