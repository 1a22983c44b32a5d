/*
 * Warns that the order may not be payable, using a two-button dialog with fixed resource text.
 * Confirm continues to the pending-order flow with the same result, and cancel asks the presenter
 * to cancel the order with "13".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 可能无法支付订单 (140)
 */
public class UnablePaySolution extends OrderSolution {

    /**
     * execute reads the inherited result, view and presenter.
     */
    public UnablePaySolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // The text comes only from resources, so the server msg is not shown for this code.
        String string = ResourceUtils.getString(R.string.home_alert_may_unable_pay_order);
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(), R.string.splash_txt_tip, string,
                R.string.app_ok, R.string.home_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                // Confirm doesn't retry or change anything about payment; the unchanged response
                // object goes to the view.
                view.gotoOrderPending(mOrderResult);
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                // Dismissed first, then cancelOrder receives the result and "13", the same pair
                // the fee-limit and pending-order handlers send.
                dialog.dismiss();
                // 取消订单
                presenter.cancelOrder(mOrderResult, "13");
            }
        });

    }
}
