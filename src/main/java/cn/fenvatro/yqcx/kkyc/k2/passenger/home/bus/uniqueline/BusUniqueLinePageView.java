package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.BusOrderSubmitView;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 定制公交的接口
 */
interface BusUniqueLinePageView extends BusOrderSubmitView, BaseView {

}
