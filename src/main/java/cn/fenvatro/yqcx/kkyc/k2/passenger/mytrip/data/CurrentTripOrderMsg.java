/*
 * Holds a return code and a list of orders. Each order carries status flags, message text and a
 * list of Point entries. Each Point ties a coordinate array to an order number and an int state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CurrentTripOrderMsg implements NoProguard{

    public String returnCode;
    public List<OrdersBean> orders;

    public static class OrdersBean implements NoProguard{

        public String orderId;
        public String orderNo;
        public int status;
        public int isOrderOthers;
        public List<Point> points;
        public String message;
        public String payFlag;
        public String password;
        public String newsTime;

    }

    public static class Point implements NoProguard {

        /**
         * A boxed Double array, so elements may be null and the type does not fix its length;
         * check both before reading.
         */
        public Double[] point;
        public String orderNo;
        public int state;

    }
}
