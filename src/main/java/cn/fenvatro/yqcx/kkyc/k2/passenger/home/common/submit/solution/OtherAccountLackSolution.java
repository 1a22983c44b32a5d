/*
 * Shows a one-button tip whose text comes only from a string resource. The response's msg is not
 * read, and OK just closes the dialog, so no order or account state changes.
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
 * 代付账户余额不足 (147)
 */
public class OtherAccountLackSolution extends OrderSolution {

    /**
     * execute uses only the inherited view; the order result is carried but not read.
     */
    public OtherAccountLackSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // The text is fixed, so nothing from the server response reaches the user for this code.
        String string = ResourceUtils.getString(R.string.home_alert_forother_account_lack);
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip, string,
                R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // Dismiss is the whole outcome; no retry or navigation follows.
                        dialog.dismiss();
                    }
                });

    }
}
