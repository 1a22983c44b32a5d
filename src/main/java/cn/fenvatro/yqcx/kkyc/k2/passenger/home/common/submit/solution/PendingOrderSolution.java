/*
 * When the server reports a pending order, shows a two-button dialog with the server msg as its
 * body. Confirm dismisses and calls view.gotoOrderPending with the same result. Cancel dismisses
 * and asks the presenter to cancel the order with "13", the same reason string the fee-limit and
 * unable-pay handlers pass.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 订单待处理 (146)
 */
public class PendingOrderSolution extends OrderSolution {

    /**
     * execute reads the result, the view and the presenter from the base class.
     */
    public PendingOrderSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // msg is passed straight through with no TextUtils.isEmpty check and no resource fallback,
        // unlike the account-exception and recharge handlers.
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(), R.string.splash_txt_tip, mOrderResult.msg,
                R.string.app_ok, R.string.home_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                // Passing the unchanged result gives the pending-order flow the full submit
                // response.
                view.gotoOrderPending(mOrderResult);
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                // The cancel call runs only after the dialog is dismissed.
                dialog.dismiss();
                // 取消订单
                presenter.cancelOrder(mOrderResult, "13");
            }
        });
    }
}
