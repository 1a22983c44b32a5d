// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.OrderInfo: the order whose history
// track a RouteTrackManager joins (order id and the driver terminal's code).
package com.amap.sctx;

public class OrderInfo {
    private final String orderId;
    private final String terminalCode;

    public OrderInfo(String orderId, String terminalCode) {
        this.orderId = orderId;
        this.terminalCode = terminalCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTerminalCode() {
        return terminalCode;
    }
}
