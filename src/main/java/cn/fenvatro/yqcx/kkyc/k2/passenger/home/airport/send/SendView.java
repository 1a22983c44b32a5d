package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.xuhao.android.lib.presenter.BaseView;

/**
 * 类描述: 送机View
 */

public interface SendView extends OrderSubmitContract.OrderSubmitView, BaseView {
}
