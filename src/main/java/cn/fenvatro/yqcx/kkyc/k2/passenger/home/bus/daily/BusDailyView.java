package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.BusOrderSubmitView;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 功能:定包车下单界面
 */

public interface BusDailyView extends BusOrderSubmitView, BaseView {
}
