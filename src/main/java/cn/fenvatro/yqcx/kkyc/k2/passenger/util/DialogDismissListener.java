/*
 * Closes the dialog it was built with on any click of the view it is set on, whichever view that
 * is.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.view.View;

/**
 * Click listener that only dismisses the given dialog.
 */
final class DialogDismissListener implements View.OnClickListener {
    final DialogUtil.PassengerDialog dialog;

    DialogDismissListener(DialogUtil.PassengerDialog passengerDialog) {
        this.dialog = passengerDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
