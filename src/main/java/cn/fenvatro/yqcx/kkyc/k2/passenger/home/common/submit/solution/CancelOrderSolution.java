/*
 * Reacts to an order result by showing its msg in a single-button tip dialog and cancelling the
 * order once the user taps OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class CancelOrderSolution extends OrderSolution {

    public CancelOrderSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip,
                mOrderResult.msg, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // The dialog is closed before the cancel request starts. The code "13"
                        // passed with the result is the same one PendingConfirmSolution sends from
                        // its cancel button.
                        dialog.dismiss();
                        presenter.cancelOrder(mOrderResult, "13");
                    }
                });
    }
}
