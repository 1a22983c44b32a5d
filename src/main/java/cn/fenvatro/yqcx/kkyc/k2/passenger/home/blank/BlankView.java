/*
 * Combines the order-submit view contract with the base view for the blank home screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.blank;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface BlankView extends OrderSubmitContract.OrderSubmitView, BaseView {
}
