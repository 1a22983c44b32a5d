/*
 * Gives empty defaults for every wheel callback, so subclasses override only the ones they need.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import cn.xuhao.android.lib.widget.wheel.WheelPicker;

public abstract class SimpleWheelListener implements WheelPicker.OnWheelChangeListener {
    @Override
    public void onWheelSelected(int position) {

    }

    @Override
    public void onWheelScrolled(int offset) {

    }

    @Override
    public void onWheelScrollStateChanged(int state) {

    }
}
