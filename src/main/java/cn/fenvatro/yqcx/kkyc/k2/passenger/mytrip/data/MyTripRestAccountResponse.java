/*
 * Wraps three strings under an int code and a message: an alert message, a message and an amount.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyTripRestAccountResponse implements NoProguard {

    public int code;
    public String msg;
    public Data data;

    public static class Data implements NoProguard {

        public String avaiAlertMsg;
        public String avaiMsg;
        /**
         * Amount is a String, so parse it before any comparison.
         */
        public String avaiAmount;
    }
}
