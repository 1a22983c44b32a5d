/*
 * Builds an SYTipDialog of type 2 with the given message, shows it and returns it to the caller.
 * When the context is null it returns null and nothing is built or shown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.content.Context;

public class TipDialogHelper {
    public static SYTipDialog showTipDialog(Context context, String tipStr){
        SYTipDialog tipDialog = createTipDialog(context, tipStr, 2);
        if(tipDialog != null){
            tipDialog.show();
        }
        return tipDialog;
    }

    private static SYTipDialog createTipDialog(Context context, String tipStr, int iconType){
        if(context == null) {
            return null;
        }
        return new SYTipDialog.Builder(context).setType(iconType).setMessage(tipStr).build();
    }
}
