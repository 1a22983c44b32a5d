/*
 * Handles an order result for a chosen-time error by showing its msg in a tip dialog. On OK it
 * sends a local broadcast that carries the whole result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class ChooseTimeErrSolution extends OrderSolution {

    public ChooseTimeErrSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {

        DialogHelper.showNonCancelableNoTouchDialogRes(view.getContext(),
                R.string.splash_txt_tip, mOrderResult.msg, R.string.app_ok,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // Receivers must register for the exact action "choose_time_err_notify"
                        // and read the result under the "choose_time_order_result" extra key. The
                        // broadcast manager is obtained from the application context rather than
                        // the view's own context.
                        LocalBroadcastManager.getInstance(
                                view.getContext().getApplicationContext()).sendBroadcast(
                                new Intent("choose_time_err_notify").putExtra(
                                        "choose_time_order_result", mOrderResult));
                    }
                });
    }
}
