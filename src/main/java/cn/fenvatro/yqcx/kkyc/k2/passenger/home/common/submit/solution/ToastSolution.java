/*
 * Shows the failed submit's server msg as a centered toast through ToastUtil; no dialog is shown
 * and no other action follows.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;

/**
 * 下单失败，提示服务端返回的消息 (12)
 */
public class ToastSolution extends OrderSolution {

    public ToastSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // msg is shown as received, with no resource fallback.
        ToastUtil.showCenter(view.getContext(), mOrderResult.msg);
    }
}
