/*
 * Wraps a single CurrentTripOrderMsg.OrdersBean, not a list, with an int return code and a
 * message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CurrentTripOrderMsgCarpool implements NoProguard {

    public String msg;
    public int returnCode;
    public CurrentTripOrderMsg.OrdersBean data;
}
