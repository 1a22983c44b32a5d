/*
 * Wraps a code, a message and a nested order list. Each order item keeps its addresses, status,
 * time, number, type and phone as strings, plus a carpool integer and a selection flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class ItenararyResponse implements NoProguard {

    public int code;
    public String msg;
    public OrderList data;

    public static class OrderList {
        /**
         * Not initialized, so it stays null unless something assigns it.
         */
        public List<OrderItem> orderList;
    }

    public static class OrderItem {

        public String endAddr;
        public String orderStatus;
        public String startAddr;
        public String orderTime;
        public String orderNo;
        public String orderType;
        public String riderPhone;
        public int isCarpool;
        public boolean isSelected;
    }
}
