/*
 * Flat cancel reply holding return codes and messages, cancel counts, a cancel URL, order status,
 * service type and a carpool flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class DailyCancelOrderResponse implements NoProguard{

    public int returnCode;
    public String cause;
    public String returnMsgCode;
    public String returnMessage;
    public int cancelBlackCount;
    public String cancelOrderUrl;
    public int cancelLockCount;
    public int orderStatus;
    public int serviceType;
    public boolean isCarpool;
    /**
     * Starts at 1 rather than 0; the same default as
     * CarpoolCancelOrderResponse.CancelData.switchCancel.
     */
    public int switchCancel = 1;
}
