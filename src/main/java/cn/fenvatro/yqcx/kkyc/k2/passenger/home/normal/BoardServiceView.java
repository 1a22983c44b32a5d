/*
 * Combines the order-submit view contract with the base view, so one screen type satisfies both.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

public interface BoardServiceView extends OrderSubmitContract.OrderSubmitView, BaseView {
}
