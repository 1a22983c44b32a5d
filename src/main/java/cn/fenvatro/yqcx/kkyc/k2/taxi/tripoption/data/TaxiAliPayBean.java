/*
 * Holds the Alipay prepay fields: an order number and a callback URL.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiAliPayBean implements NoProguard {
    public String callBackUrl;
    public String aliPayOrderNo;
}
