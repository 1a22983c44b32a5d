/*
 * A view contract that merges the order-submit view callbacks with BaseView and adds nothing of
 * its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

interface BarrierFreeView extends OrderSubmitContract.OrderSubmitView, BaseView {
}
