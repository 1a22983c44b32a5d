/*
 * Plain holder of strings for a cancelled order: refund, paid amount, payment way, payment type
 * and cancellation penalty.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusCancelMsgBean implements NoProguard {

    public  String mRefund;
    public  String mPayAmount;
    public  String mPayWay;
    public  String mCancelOrderPenalty;
    public String mPayType;

}
