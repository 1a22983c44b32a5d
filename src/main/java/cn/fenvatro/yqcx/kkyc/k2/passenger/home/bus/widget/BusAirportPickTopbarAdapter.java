/*
 * Builds the airport picker's top bar: no left item, a center title restyled to 14sp red text
 * showing centerTextStr, and a right-side TextView that is built once and then reused.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarCenterTextAdapter;

/**
 *  机场选择TopBar
 */
public class BusAirportPickTopbarAdapter extends BaseTopBarCenterTextAdapter {

    private String rightTextStr;

    public BusAirportPickTopbarAdapter(Activity activity){
        super(activity);
    }

    @Override
    public View getLeftView(View lastView, ViewGroup parent) {
        // Returning null leaves the left slot without a view.
        return null;
    }


    @Override
    public View getCenterView(View lastView, ViewGroup parent) {

        View centerView = super.getCenterView(lastView, parent);
        ((TextView)centerView).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        ((TextView)centerView).setTextColor(0xFFC8161D);
        ((TextView)centerView).setText(centerTextStr);
        return centerView;
    }

    @Override
    public View getRightView(View lastView, ViewGroup parent) {

        View rightView;
        final Context context = parent.getContext();
        // The TextView is created and styled only on the first bind; later binds get it back as
        // lastView and only update its text.
        if (lastView == null) {
            TextView textView = new TextView(context);
            textView.setTextColor(0xFF333333);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            rightView = textView;
        } else {
            rightView = lastView;
        }
        // An empty string keeps whatever text the reused view already had.
        if (!TextUtils.isEmpty(rightTextStr)) {
            ((TextView)rightView).setText(rightTextStr);
        }
        return rightView;
    }

    public void setRightTextStr(String text) {
        rightTextStr = text;
        // Stores the text for getRightView and tells the base adapter about a change at index 2.
        notifyItemChanged(2);
    }
}
