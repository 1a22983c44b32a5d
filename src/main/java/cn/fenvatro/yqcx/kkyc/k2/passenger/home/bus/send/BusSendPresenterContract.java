/*
 * Joins the base view and bus order submit callbacks into the one view type BusSendFragment
 * implements.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.BusOrderSubmitView;
import cn.xuhao.android.lib.presenter.BaseView;

public interface BusSendPresenterContract extends BaseView, BusOrderSubmitView {

}
