package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Push message about an order status, with user IDs sent as strings.
 */
public class TaxiOrderStatusBean implements NoProguard{

    /**
     * 用户ID userId : string
     * 用户类型 userType : string
     * 消息头 title : string
     * 订单状态 orderStatus : integer
     * 订单id orderId : string
     */

    public String userId;
    public String userType;
    public String title;
    public int orderStatus;
    public String orderId;
}
