/*
 * Declares a view type that only combines the order-submission callbacks with the base view,
 * adding no methods of its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface ReceptionView extends OrderSubmitContract.OrderSubmitView,BaseView {
}
