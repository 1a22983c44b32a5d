/*
 * Handles a ride lock with the same steps as the other lock handlers. It marks the current user's
 * isBussUsable as "0", stores the user, asks the view to refresh its pay flag, and shows a
 * one-button tip. Keep the save ahead of refreshPayFlag so a refresh that reads the stored user
 * sees the change.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 乘车被锁 (134)
 */
public class AccountLockRideSolution extends OrderSolution {

    /**
     * Only view from the inherited fields is used by execute.
     */
    public AccountLockRideSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // 用户模型里面的isBussUsable值修改为0
        UserBean userBean = LoginManager.getCurrentUser();
        // When getCurrentUser returns null the update is skipped, while the save and refresh below
        // still run.
        if (userBean != null) {
            userBean.setIsBussUsable("0");
        }
        LoginManager.getSessionStore().saveUser(userBean);

        view.refreshPayFlag();

        // The message comes from ErrorMessages code 134, so it doesn't depend on what the server
        // put in msg.
        String message = ErrorMessages.getMessage(134);
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip, message,
                R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // OK just dismisses; presenter is never called.
                        dialog.dismiss();
                    }
                });
    }
}
