/*
 * Supplies the three slots of the airport picker's top bar. The left slot returns no view. The
 * center slot is a 14sp colored TextView showing the base class's centerTextStr. The right slot is
 * a single-line centered TextView holding rightTextStr. setRightTextStr stores the text and asks
 * the bar to rebuild the right slot.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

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
 * 功能描述 airport pick topbar adapter.
 */
public class AirportPickTopbarAdapter extends BaseTopBarCenterTextAdapter {

    public AirportPickTopbarAdapter(Activity context) {
        super(context);
    }

    private String rightTextStr;

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        // Returning null leaves the left slot of the bar empty.
        return null;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        // The base class creates or reuses the center view; the casts below assume that view is a
        // TextView.
        convertView = super.getCenterView(convertView, parent);
        ((TextView)convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView)convertView).setTextColor(0xFFC8161D);
        ((TextView)convertView).setText(centerTextStr);
        return convertView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        TextView textView;
        // Builds the TextView only on the first call; later calls restyle nothing and reuse the
        // given view.
        if (convertView == null) {
            textView = new TextView(context);
            textView.setTextColor(0xFF333333);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }

        // A null or empty string leaves whatever text a reused view already shows.
        if (!TextUtils.isEmpty(rightTextStr)) {
            textView.setText(rightTextStr);
        }

        return convertView;
    }

    public void setRightTextStr(String rightTextStr) {
        this.rightTextStr = rightTextStr;
        // position of the right view in the top bar
        notifyItemChanged(2);
    }
}
