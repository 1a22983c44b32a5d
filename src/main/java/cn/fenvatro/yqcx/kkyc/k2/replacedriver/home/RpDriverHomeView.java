/*
 * Merges the order-submit view contract with the base view, adding no methods.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface RpDriverHomeView extends OrderSubmitContract.OrderSubmitView, BaseView {


}
