/*
 * Holds a carpool cancel reply: an int code and message around a CancelData with state, service
 * type, order status, a cancel URL, a count and a switch flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CarpoolCancelOrderResponse implements NoProguard {

    public int code;
    public String msg;
    public CancelData data;

    public static class CancelData implements NoProguard {

        public int state;
        public int serviceType;
        public boolean isCarpool;
        public String returnMsg;
        public int orderStatus;
        public String cancelOrderUrl;
        public int cancelBlackCount;
        /**
         * Defaults to 1 rather than Java's 0, so a fresh CancelData reads 1 until something
         * assigns another value.
         */
        public int switchCancel = 1;
    }
}
