/*
 * Fills only the center slot of a top bar with a single-line title and leaves the left and right
 * slots empty. The title is read each time the center view is bound, and setCenterTextStr asks the
 * attached bar to rebind just that slot.
 */
package cn.xuhao.android.lib.widget.topbarview.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A top bar with only a center title: the text set by {@link #setCenterTextStr(String)}, or else
 * the activity's title. Subclasses add the side views.
 */
public class BaseTopBarCenterTextAdapter extends BaseTopBarAdapter {
    /**
     * Null until setCenterTextStr is called, and while null the center shows the activity title as
     * it is at bind time. An empty string is not null, so it blanks the title instead of falling
     * back.
     */
    protected String centerTextStr;

    public BaseTopBarCenterTextAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        TextView textView;
        // A reused TextView keeps its styling and only gets new text below; a null or other kind
        // of convertView is replaced by a freshly styled TextView.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(parent.getContext());
            textView.setTextColor(0xFF222222);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            // Wraps its width and fills the bar's height, so the centered gravity also centers the
            // text vertically.
            textView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        textView.setText(centerTextStr != null ? centerTextStr : mActivity.getTitle());
        return textView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        return null;
    }

    public void setCenterTextStr(String centerTextStr) {
        this.centerTextStr = centerTextStr;
        // Only the center slot is rebound, and nothing is redrawn until the adapter is attached to
        // a bar.
        notifyItemChanged(POSITION_CENTER);
    }
}
