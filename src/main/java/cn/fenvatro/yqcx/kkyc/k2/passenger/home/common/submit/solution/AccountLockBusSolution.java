/*
 * Reacts to a bus-use lock in four steps, in this order: it sets the current user's isBussUsable
 * to "0", saves the user through the session store, calls view.refreshPayFlag, then shows a
 * single-button tip. The save comes before the refresh, so anything the refresh reads back from
 * the session store already has the cleared flag.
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
 * 用车被锁 (119)
 */
public class AccountLockBusSolution extends OrderSolution {

    /**
     * execute reads only view from the inherited state; the server msg in mOrderResult is not
     * used.
     */
    public AccountLockBusSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // 用户模型里面的isBussUsable值修改为0
        UserBean userBean = LoginManager.getCurrentUser();
        // With no current user there is nothing to update, so the flag change is skipped and
        // execution goes on to the save and refresh.
        if (userBean != null) {
            userBean.setIsBussUsable("0");
        }
        LoginManager.getSessionStore().saveUser(userBean);

        view.refreshPayFlag();

        // The text is looked up in ErrorMessages by the fixed code 119, so the wording stays the
        // same whatever the server sent.
        String message = ErrorMessages.getMessage(119);
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip, message,
                R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // OK only closes the dialog; the order is neither continued nor cancelled.
                        dialog.dismiss();
                    }
                });
    }
}
