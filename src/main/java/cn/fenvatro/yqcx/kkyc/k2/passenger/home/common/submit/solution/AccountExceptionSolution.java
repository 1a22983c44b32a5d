/*
 * Handles an account-exception submit result with a two-button tip dialog. The body is the server
 * msg when there is one, otherwise a string resource. Confirm leads to a phone call and cancel
 * only closes the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * 账户异常 (117, 187, 188)
 */
public class AccountExceptionSolution extends OrderSolution {

    /**
     * Nothing is added here; execute works from the inherited mOrderResult, view and presenter.
     */
    public AccountExceptionSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // TextUtils.isEmpty treats both null and "" as empty, so an empty server msg falls back to
        // home_alert_account_exception instead of leaving the body blank.
        String message = !TextUtils.isEmpty(mOrderResult.msg) ? mOrderResult.msg
                : getString(R.string.home_alert_account_exception);
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(), R.string.splash_txt_tip, message,
                R.string.app_ok, R.string.home_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then the fixed number string goes to
                // ActivityLauncher.callPhone with the view's context; no order data is used on
                // this path.
                ActivityLauncher.callPhone(view.getContext(), "0000-000-000");
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
