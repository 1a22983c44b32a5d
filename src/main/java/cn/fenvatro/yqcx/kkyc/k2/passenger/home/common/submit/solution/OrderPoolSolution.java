/*
 * Responds to an order result by opening the order pool screen for that order, passing its number,
 * id and service type. It shows no dialog and does not use the presenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.OrderPoolActivity;

public class OrderPoolSolution extends OrderSolution {

    public OrderPoolSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        OrderPoolActivity.show(view.getContext(), mOrderResult.orderNo, mOrderResult.orderId,
                mOrderResult.serviceType, false);

    }
}
