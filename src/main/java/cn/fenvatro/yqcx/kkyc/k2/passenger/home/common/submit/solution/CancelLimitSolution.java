/*
 * Tells the user that too many cancellations block a new order, using one OK button. The server
 * msg wins when it is non-empty; otherwise the ErrorMessages template for code 160 is filled with
 * the result's cancel count and restricted hours.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

/**
 * 下单接口取消次数限制 (160)
 */
public class CancelLimitSolution extends OrderSolution {

    /**
     * execute reads msg, cancelCount and restrictedHours from the inherited result.
     */
    public CancelLimitSolution(OrderResult orderResult, OrderSubmitContract.OrderSubmitView view, OrderSubmitContract.OrderActionPresenter presenter) {
        super(orderResult, view, presenter);
    }

    @Override
    public void execute() {
        // The arguments go in a fixed order. Example: msg empty, cancelCount 3 and restrictedHours
        // 24 call String.format(template, 3, 24), so the template's first and second sequential
        // specifiers receive 3 and 24.
        String message = !TextUtils.isEmpty(mOrderResult.msg) ? mOrderResult.msg
                : String.format(ErrorMessages.getMessage(160),
                mOrderResult.cancelCount, mOrderResult.restrictedHours);
        DialogHelper.showSingleButtonDialogResTitle(view.getContext(), R.string.splash_txt_tip, message,
                R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // Dismissing is the only action; the limit is reported, not resolved.
                        dialog.dismiss();
                    }
                });
    }
}
