/*
 * Holds an AlertDialog and its button callback as package-visible fields, which
 * ForwardingClickListener reads at click time to route each button press.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.support.v7.app.AlertDialog;

public class SimpleAlertDialog {

    /**
     * 自定按钮点击监听器
     */
    public interface OnDialogButtonClickListener {
        /**
         * 按钮点击事件回调方法
         * @param dialog 点击的Dialog对象
         * @param which 点击的按钮
         */
        public void onButtonClick(AlertDialog dialog,int which);
    }

    AlertDialog alertDialog;
    OnDialogButtonClickListener clickListener;
}
