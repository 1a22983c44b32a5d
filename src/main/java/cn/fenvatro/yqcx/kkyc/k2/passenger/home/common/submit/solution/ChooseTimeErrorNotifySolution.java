/*
 * Shows a tip dialog with the server's msg text from the order result. When the user confirms, it
 * broadcasts that same result inside the app, so a receiver for the "choose_time_err_notify"
 * action can react to the time error.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 指定时间
 */
public class ChooseTimeErrorNotifySolution extends OrderSolution {

    public ChooseTimeErrorNotifySolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // Cancelling is turned off, so the OK button is the way out that sends the broadcast
        // below.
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
                        // The dialog is dismissed first. Then the whole OrderResult is sent as the
                        // "choose_time_order_result" extra through LocalBroadcastManager, which is
                        // built from the application context. Putting an object into an Intent
                        // extra requires OrderResult to be Serializable or Parcelable.
                        LocalBroadcastManager.getInstance(view.getContext().getApplicationContext()).sendBroadcast(new Intent("choose_time_err_notify").putExtra("choose_time_order_result", mOrderResult));
                    }
                })
                .show();
    }
}
