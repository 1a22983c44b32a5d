/*
 * Does nothing on a dialog button click, leaving only AlertDialog's standard dismiss-on-button
 * behaviour.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.content.DialogInterface;

class NoopClickListenerB implements DialogInterface.OnClickListener {
    final private SimpleAlertDialog owner;

    NoopClickListenerB(SimpleAlertDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
