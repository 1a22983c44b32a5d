/*
 * Asks the passenger how to pay the doorman amount carried in the order result. A two-button
 * dialog shows a notice plus the amount. Each button closes the dialog and reports the choice
 * through the presenter's postDoorManPayMethod, together with the same order result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 支付方式选择 弹框
 */
public class DoormanPaySolution extends OrderSolution{


    public DoormanPaySolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // The notice and the amount line are joined with a newline. Whatever doormanAmount holds
        // is turned into text by concatenating it with an empty string, and that text fills the
        // format argument of the second resource string.
        String detailMsg = getString(R.string.home_door_man_pay_notify) + "\n"
                + getString(R.string.home_door_man_pay_balance_account, mOrderResult.doormanAmount + "");
        // The first listener belongs to the home_door_man_pay_balance button and sends "1". The
        // second belongs to home_door_man_pay_cash and sends "2". The presenter receives only
        // these codes, never the button labels.
        DialogHelper.showTwoButtonDialogResDefault(view.getContext(),
                R.string.splash_txt_tip,
                detailMsg,
                R.string.home_door_man_pay_balance,
                R.string.home_door_man_pay_cash,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        //余额支付

                        presenter.postDoorManPayMethod(mOrderResult,"1");

                    }
                }
                , new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        //去现金支付

                        presenter.postDoorManPayMethod(mOrderResult,"2");


                    }
                });
    }
}
