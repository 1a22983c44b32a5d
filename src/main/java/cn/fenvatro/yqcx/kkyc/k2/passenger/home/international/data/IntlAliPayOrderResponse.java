/*
 * Holds a payment order reply whose data carries an order number and a callback URL, alongside the
 * message, code and date.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

public class IntlAliPayOrderResponse implements NoProguard {

    public String responseMessage;
    public int responseCode;
    public AliPayOrder data;
    public String responseDate;

    public static class AliPayOrder implements NoProguard{

        public String callbackUrl;
        public String orderNo;
    }
}
