/*
 * Holds an order's id, number, int status and int ServiceTypeId.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class OrderStatusChange implements NoProguard{

    public String orderId;
    public String orderNo;
    public int orderStatus;
    /**
     * Starts with a capital S, unlike serviceTypeId elsewhere.
     */
    public int ServiceTypeId;

}
