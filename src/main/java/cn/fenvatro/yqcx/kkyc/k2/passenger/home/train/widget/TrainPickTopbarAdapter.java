/*
 * Supplies the top bar views for the train station dialog: no left view, a red 14sp center label
 * and a dark 14sp right label. The center text comes from the base adapter's centerTextStr, while
 * the right text is stored here and pushed to the bar through setRightTextStr.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget;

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
 * 和 {@link TrainPickDialog} 配合使用
 */
public class TrainPickTopbarAdapter extends BaseTopBarCenterTextAdapter {

    private String rightTextStr;

    public TrainPickTopbarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        // Returning null leaves the bar without a left view.
        return null;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        // Reuses the base class's center view, which this cast requires to be a TextView, and
        // restyles it on every call.
        TextView view  = (TextView) super.getCenterView(convertView, parent);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        view.setTextColor(0xFFC8161D);
        view.setText(centerTextStr);
        return view;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;
        // A new TextView is built only when no recycled view is passed in; a recycled view is
        // reused as it is and keeps its earlier styling.
        if (null == convertView) {
            textView = new TextView(context);
            textView.setTextColor(0xFF333333);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        // A null or empty string leaves the view's existing text untouched.
        if (!TextUtils.isEmpty(rightTextStr)){
            textView.setText(rightTextStr);
        }
        return convertView ;
    }

    public void setRightTextStr(String rightTextStr){
        this.rightTextStr = rightTextStr ;
        // Requests a refresh of item index 2, so the new text is rebound through getRightView.
        notifyItemChanged(2);
    }
}
