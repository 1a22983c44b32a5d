/*
 * Shows the msg text of a bus order result in a dialog whose single OK button just closes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;

public class BusMessageSolution extends BusOrderSolution {

    public BusMessageSolution(BusOrderResult result, OrderSubmitContract.OrderSubmitView view,
            OrderSubmitContract.OrderActionPresenter presenter) {
        super(result, view, presenter);
    }

    @Override
    public void execute() {
        // When msg is null or empty, nothing is shown at all; there is no fallback text as in
        // MessageSolution.
        if (!TextUtils.isEmpty(busResult.msg)) {
            new SYDialog.SYDialogBuilder(view.getContext()).setMessage(busResult.msg).addAction(R.string.app_ok,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
