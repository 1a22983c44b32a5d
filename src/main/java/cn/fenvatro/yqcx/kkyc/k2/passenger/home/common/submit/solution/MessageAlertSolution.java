/*
 * Shows the server's message text from the order result in a one-button tip dialog whose button
 * only closes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 通用消息提示
 */

public class MessageAlertSolution extends OrderSolution {

    public MessageAlertSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // This reads the message field of OrderResult, not the msg field that the time-error
        // dialogs use, so the text shown depends on the server filling message.
        String msg = mOrderResult.message;
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(),
                R.string.splash_txt_tip,
                msg,
                R.string.app_ok,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();

                    }
                });
    }
}
