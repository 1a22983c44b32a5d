/*
 * Empty BaseView subtype marking the bus order fee view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import cn.xuhao.android.lib.presenter.BaseView;

public interface BusOrderFeeView extends BaseView {
}
