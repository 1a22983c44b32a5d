/*
 * Offers the user a choice after an order result. A dialog shows the result's msg with a pay-now
 * button and a cancel button, and each tap is reported to EventTracker under its own event id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.PostPayNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class PayChoiceSolution extends OrderSolution {

    public PayChoiceSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        DialogHelper.showUncancelableDialogRes(view.getContext(), R.string.txt_tip,
                mOrderResult.msg, R.string.main_pay_now, R.string.app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // After the dialog is closed, opens the payment screen for this order's
                        // number, passing null for the two middle arguments and false for the
                        // last. It then records the pay-now click.
                        PostPayNewActivity.start(view.getContext(), mOrderResult.orderNo, null,
                                null, false);
                        EventTracker.reportClick(view.getContext(), "12-42-220");
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // Cancel only closes the dialog and records its own event id; the order
                        // itself is left untouched here.
                        EventTracker.reportClick(view.getContext(), "12-42-159");
                    }
                });
    }
}
