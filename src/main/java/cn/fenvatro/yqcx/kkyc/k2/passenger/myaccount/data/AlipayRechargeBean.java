/*
 * Carries an Alipay recharge reply: code, message, time, a data string, a return code and the
 * trade number, callback URL and order id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class AlipayRechargeBean implements NoProguard {

    public int code;
    public String msg;
    public long time;
    public String data;
    public int returnCode;
    public String outTradeNo;
    public String callbackUrl;
    public String alipayOrderId;

}
