/*
 * Shows a tip dialog with the msg text from the order result. Confirming it closes the dialog and
 * broadcasts the same result inside the app under the "choose_time_err_notify" action.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class ChooseTimeErrorSolution extends OrderSolution {

    public ChooseTimeErrorSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // Because cancelling is turned off, the OK action is the way out that leads to the
        // broadcast. The dialog shows whatever msg holds, unchanged.
        new SYDialog.SYDialogBuilder(view.getContext())
                .setCancelable(false)
                .setTitle(R.string.splash_txt_tip)
                .setLayoutType(1)
                .setIconType(3)
                .setMessage(mOrderResult.msg)
                .addAction(R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // The broadcast goes through LocalBroadcastManager with the application
                        // context and carries the complete OrderResult as the
                        // "choose_time_order_result" extra, so the receiver gets the same data
                        // that built the dialog.
                        LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).sendBroadcast(new Intent("choose_time_err_notify").putExtra("choose_time_order_result", mOrderResult));
                    }
                })
                .show();
    }
}
