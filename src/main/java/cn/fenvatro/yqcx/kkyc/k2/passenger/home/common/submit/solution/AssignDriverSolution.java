/*
 * Shows a one-button tip dialog whose text comes from a fixed string resource instead of the order
 * result. The OrderResult is passed to the base class but not read here.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class AssignDriverSolution extends OrderSolution{

    public AssignDriverSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // The message is looked up from resources each time execute runs, and the only button just
        // closes the dialog without starting any further action.
        String msg = ResourceUtils.getString(R.string.home_alert_now_order_assign_driver);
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
