/*
 * Carries an order's number and id together with int order status, place-order type and service
 * type id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CurrentOrderStatus implements NoProguard{

    public String orderNo;
    public String orderId;
    public int orderStatus;
    public int placeOrderType;
    public int serviceTypeId;
}
