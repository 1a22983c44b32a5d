// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.OrderProperty (obfuscated com.amap.sctx.a
// in the callers): the order a PassengerRouteManager follows.
package com.amap.sctx;

public class OrderProperty {
    public static final int ORDER_TYPE_NORMAL = 0;
    public static final int ORDER_TYPE_CARPOOL = 1;

    private final int orderType;
    private final String orderId;
    private final UserInfo userInfo;

    public OrderProperty(int orderType, String orderId) {
        this(orderType, orderId, null);
    }

    public OrderProperty(int orderType, String orderId, UserInfo userInfo) {
        this.orderType = orderType;
        this.orderId = orderId;
        this.userInfo = userInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderId() {
        return orderId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
