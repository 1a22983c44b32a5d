/*
 * Shows an order result's text in a dialog with a single OK button. The text is the first
 * non-empty source among the result's message field, its msg field and a lookup by return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class MessageSolution extends OrderSolution {

    public MessageSolution(OrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        // message wins over msg. For a result with message "" and msg "busy", this test fails and
        // the next branch shows "busy"; if both are filled, only message is shown.
        if (!TextUtils.isEmpty(mOrderResult.message)) {
            new SYDialog.SYDialogBuilder(view.getContext()).setMessage(mOrderResult.message).addAction(R.string.app_ok,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (!TextUtils.isEmpty(mOrderResult.msg)) {
            new SYDialog.SYDialogBuilder(view.getContext()).setMessage(mOrderResult.msg).addAction(R.string.app_ok,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // The returnCode is mapped to text through ErrorMessages only when both text fields
            // are empty. If that lookup is empty too, no dialog appears.
            String errorMessage = ErrorMessages.getErrorMessage(mOrderResult.returnCode);
            if (!TextUtils.isEmpty(errorMessage)) {
                new SYDialog.SYDialogBuilder(view.getContext()).setMessage(errorMessage).addAction(R.string.app_ok,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }
}
