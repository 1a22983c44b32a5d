/*
 * Asks the user to confirm an order whose result is pending confirmation. A tip dialog shows the
 * result's msg. OK moves the view to the pending-order flow, and cancel asks the presenter to
 * cancel the order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 待确认的处理
 */
public class PendingConfirmSolution extends OrderSolution {

    public PendingConfirmSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        DialogHelper.showUncancelableDialogResNoTouch(view.getContext(), R.string.txt_tip,
                mOrderResult.msg, R.string.app_ok, R.string.app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // The whole result object is handed to the view, so the pending flow works
                        // from the same order data this handler received.
                        view.gotoOrderPending(mOrderResult);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // Sends the same code "13" that CancelOrderSolution uses.
                        presenter.cancelOrder(mOrderResult, "13");
                    }
                });
    }
}
