/*
 * Holds an order status reply: an int code and a message around an OrderBean with ids, a status, a
 * message, a pay flag and a list of Point entries.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class OrderStatusBean implements NoProguard {

    public int code;
    public String msg;
    public OrderBean data;

    public static class OrderBean implements NoProguard {

        public String orderId;
        public String orderNo;
        /**
         * status is a String here, while CurrentTripOrderMsg.OrdersBean keeps status as int.
         */
        public String status;
        public String message;
        public String payFlag;
        public List<Point> points;
    }

    public static class Point implements NoProguard {
        public String orderNo;
        public int state;
        /**
         * Boxed Double array, so check it and its elements for null.
         */
        public Double[] point;

    }
}
