/*
 * Button handler that ignores the click; AlertDialog still dismisses itself after calling it, so
 * the button just closes the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.content.DialogInterface;

class NoopClickListenerA implements DialogInterface.OnClickListener {
    final private SimpleAlertDialog owner;

    NoopClickListenerA(SimpleAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
