/*
 * Prompts the user to recharge for four response codes. The body is the server msg, or a resource
 * when msg is empty. The charge button dismisses and opens MyAccountActivity, and cancel only
 * closes the dialog. No order is cancelled or continued from here, so the submit has to be started
 * again after recharging.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * 充值提示 (136, 236, 237, 238)
 */
public class RechargeHintSolution extends OrderSolution {

    /**
     * execute uses the inherited result and view; presenter is not called.
     */
    public RechargeHintSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // Example: msg null or "" shows the home_alert_go_recharge text, and any non-empty msg
        // such as a server balance notice is shown as is.
        String message = !TextUtils.isEmpty(mOrderResult.msg) ? mOrderResult.msg
                : getString(R.string.home_alert_go_recharge);
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(), R.string.splash_txt_tip, message,
                R.string.app_charge, R.string.home_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                // No order data reaches MyAccountActivity; ActivityLauncher.start gets only the
                // context, the class and the fixed arguments false and null.
                dialog.dismiss();
                // 跳转到账户充值页面
                ActivityLauncher.start(view.getContext(), MyAccountActivity.class, false, null);
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                // Cancel closes the dialog without starting any screen.
                dialog.dismiss();
            }
        });
    }
}
