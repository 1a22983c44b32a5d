/*
 * Dispatch order message with a release time, a title, content, a numeric command, and an order
 * that holds a number and a status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

public class DispatchOrderResponse implements NoProguard {

    public String releaseTime;
    public String title;
    public String content;
    public int cmd;
    public Order order;

    public class Order implements NoProguard {

        public String orderNo;
        public String status;
    }
}
