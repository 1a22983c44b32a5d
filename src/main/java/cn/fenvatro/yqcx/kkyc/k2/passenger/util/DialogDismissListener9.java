package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.view.View;

/**
 * Click listener that only dismisses the given dialog.
 */
final class DialogDismissListener9 implements View.OnClickListener {
    final DialogUtil.PassengerDialog dialog;

    DialogDismissListener9(DialogUtil.PassengerDialog passengerDialog) {
        this.dialog = passengerDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
