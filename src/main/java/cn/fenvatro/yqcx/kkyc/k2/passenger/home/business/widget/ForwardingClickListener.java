/*
 * Turns a DialogInterface button click into a call on the owner's OnDialogButtonClickListener,
 * handing over the owner's AlertDialog; owner.clickListener must be set before any click.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.content.DialogInterface;

class ForwardingClickListener implements DialogInterface.OnClickListener {
    final private SimpleAlertDialog owner;
    ForwardingClickListener(SimpleAlertDialog owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clickListener.onButtonClick(owner.alertDialog,which);
    }
}
