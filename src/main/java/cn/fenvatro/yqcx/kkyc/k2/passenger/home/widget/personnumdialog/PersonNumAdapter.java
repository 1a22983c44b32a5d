/*
 * Supplies the three views of the person-number dialog's top bar: a grey cancel text on the left,
 * an inflated layout in the center and a red confirm text on the right. The left and right views
 * reuse the TextView passed in as convertView and build and style a new one only when none is
 * given. The center view is inflated anew on every call.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.personnumdialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarCenterTextAdapter;

public class PersonNumAdapter extends BaseTopBarCenterTextAdapter {
    /**
     * Kept only so the center layout can be inflated from the activity's context.
     */
    private Activity mActivity;

    public PersonNumAdapter(Activity activity) {
        super(activity);
        mActivity = activity;

    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        TextView textView;
        // A non-null convertView is taken to be a TextView this method returned earlier, so the
        // cast only holds for views created here.
        if (convertView == null) {
            textView = new TextView(parent.getContext());
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setMaxLines(1);
            textView.setPadding(DisplayUtils.dpToPx(parent.getContext(), 10), 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        // The text is set on both the new and the reused path, so a recycled view always shows the
        // cancel string.
        textView.setText(R.string.taxi_cancel);
        return convertView;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        // Ignores convertView and parent and inflates a fresh view each time; with a null root,
        // the layout params of the XML's root element are not applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_item_personnum_center, null);

        return view;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(parent.getContext());
            textView.setTextColor(0xffc8161d);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setMaxLines(1);
            // Mirrors the left view: 10dp padding goes on the right edge instead of the left, and
            // the text is red instead of grey.
            textView.setPadding(0, 0, DisplayUtils.dpToPx(parent.getContext(), 10), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(R.string.taxi_confirm);
        return convertView;
    }
}
