/*
 * Handles a fee-over-limit result with a two-button dialog whose body is centered. Confirm
 * dismisses and passes the same result to view.gotoOrderPending, so the order goes ahead. Cancel
 * dismisses and asks the presenter to cancel that order with the fixed reason string "13".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.view.Gravity;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 费用限制 (135)
 */
public class FeeLimitSolution extends OrderSolution {

    /**
     * execute uses all three inherited values: the result, the view and the presenter.
     */
    public FeeLimitSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // This call passes Gravity.CENTER explicitly and takes the body from a resource through
        // ResourceUtils. The server msg is never shown for this code.
        DialogHelper.showTwoButtonDialogRes(view.getContext(),
                R.string.splash_txt_tip,
                Gravity.CENTER,
                ResourceUtils.getString(R.string.home_alert_order_fee_out_of_limit),
                R.string.app_ok,
                R.string.home_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // The result is handed over unchanged, so the next screen gets every field
                        // of the submit response.
                        view.gotoOrderPending(mOrderResult);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // The dialog closes before the presenter is asked to cancel, so the cancel
                        // work starts with no dialog on screen.
                        dialog.dismiss();
                        // 取消订单
                        presenter.cancelOrder(mOrderResult, "13");
                    }
                });
    }
}
