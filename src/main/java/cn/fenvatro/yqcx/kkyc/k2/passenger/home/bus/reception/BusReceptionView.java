/*
 * Combines the bus order-submit view contract with the base view into one interface.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.BusOrderSubmitView;
import cn.xuhao.android.lib.presenter.BaseView;

public interface BusReceptionView extends BusOrderSubmitView, BaseView {

}
