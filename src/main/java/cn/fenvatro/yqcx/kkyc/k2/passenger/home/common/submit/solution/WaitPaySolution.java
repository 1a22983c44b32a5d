/*
 * When a submit fails because an unpaid order already exists, offers to pay it, but only when
 * serviceType is 40. For any other service type this handler shows nothing. Pay-now opens
 * RpDriverCompleteOrderDetailActivity for the result's orderId, and cancel only closes the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderDetailActivity;

/**
 * 下单失败，已存在待支付订单 (11)
 */
public class WaitPaySolution extends OrderSolution {

    /**
     * execute reads serviceType, msg and orderId from the inherited result, plus the view.
     */
    public WaitPaySolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // Example: serviceType 40 shows the dialog, while any other value, such as 1, returns from
        // execute without any visible feedback.
        if (mOrderResult.serviceType == 40) {
            DialogHelper.showUncancelableDialogRes(view.getContext(), R.string.replace_driver_app_wait_pay,
                    mOrderResult.msg, R.string.main_pay_now, R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                    // Only orderId comes from the response; 9 and false are fixed arguments to the
                    // detail screen's start method.
                    RpDriverCompleteOrderDetailActivity.start(view.getContext(),
                            mOrderResult.orderId, 9, false);
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    // Cancel just closes the dialog; nothing here touches the unpaid order.
                    dialog.dismiss();
                }
            });
        }
    }
}
