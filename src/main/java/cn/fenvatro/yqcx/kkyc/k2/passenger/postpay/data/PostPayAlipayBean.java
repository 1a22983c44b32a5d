/*
 * Public fields carry an Alipay order id, callback URL and integer return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data;

import cn.xuhao.android.lib.NoProguard;

public class PostPayAlipayBean implements NoProguard{

    public String alipayOrderId;
    public String callbackUrl;
    public int returnCode;
}
