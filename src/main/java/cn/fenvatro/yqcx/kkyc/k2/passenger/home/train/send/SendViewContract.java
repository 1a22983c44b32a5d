/*
 * Merges the order submission and base view callbacks into one view type and adds no methods.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface SendViewContract extends OrderSubmitContract.OrderSubmitView, BaseView {

}
