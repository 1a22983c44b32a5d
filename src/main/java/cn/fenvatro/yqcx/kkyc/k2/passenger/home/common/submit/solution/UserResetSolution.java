/*
 * Reacts to an order result in four steps. It sets the current user's usable flag to "0" and saves
 * the user. It then asks the view to refresh its payment flag and shows the result's msg in a
 * single OK dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class UserResetSolution extends OrderSolution {

    public UserResetSolution(OrderResult result, OrderSubmitContract.OrderSubmitView
            view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        UserBean userBean = LoginManager.getCurrentUser();
        if (userBean != null) {
            userBean.setIsBussUsable("0");
        }
        // The user is saved before refreshPayFlag, so the view sees the updated flag if it reads
        // the stored user.
        LoginManager.getSessionStore().saveUser(userBean);
        view.refreshPayFlag();

        String message = mOrderResult.msg;
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip,
                message, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();

                    }
                });
    }
}
