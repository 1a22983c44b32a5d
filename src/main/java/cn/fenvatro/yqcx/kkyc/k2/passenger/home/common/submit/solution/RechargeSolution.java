/*
 * Handles a bus order result by prompting the user to top up their account. A two-button dialog
 * shows a fixed prompt; OK opens the account screen and cancel only closes the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * 车费不足
 */
public class RechargeSolution extends BusOrderSolution {
    public RechargeSolution(BusOrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        // The prompt comes from a string resource rather than from busResult, so the same text
        // appears whatever the result contained.
        String message = ResourceUtils.getString(R.string.home_alert_go_recharge);
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(), R.string.splash_txt_tip,
                message, R.string.app_ok, R.string.home_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // Launches MyAccountActivity through ActivityLauncher with false and a
                        // null last argument after closing the dialog; nothing is resubmitted
                        // here.
                        ActivityLauncher.startActivity(view.getContext(), MyAccountActivity.class, false, null);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
