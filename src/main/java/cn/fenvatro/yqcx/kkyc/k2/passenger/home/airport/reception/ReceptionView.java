/*
 * Marker view type joining the order-submit view and the base view, adding no methods.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface ReceptionView extends OrderSubmitContract.OrderSubmitView, BaseView {

}
