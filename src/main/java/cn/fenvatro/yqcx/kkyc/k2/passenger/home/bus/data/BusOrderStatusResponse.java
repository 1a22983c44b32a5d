/*
 * Holds an order's numeric id, its order number and its numeric status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusOrderStatusResponse implements NoProguard {
    public int orderId;
    public String orderNo;
    public int orderStatus;
}
