/*
 * Supplies a top bar that shows only a centered title for the car type dialog. The left and right
 * slots get no view. The center text from the base adapter is restyled to 14sp dark gray text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.cartypedialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarCenterTextAdapter;

/**
 * TopBarView布局设置
 */
public class CarTypeTopbarAdapter extends BaseTopBarCenterTextAdapter {

    public CarTypeTopbarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        // The parent adapter builds or reuses the center view, and the casts below rely on it
        // being a TextView.
        convertView = super.getCenterView(convertView, parent);
        ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) convertView).setTextColor(0xff333333);
        return convertView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        return null;
    }
}
