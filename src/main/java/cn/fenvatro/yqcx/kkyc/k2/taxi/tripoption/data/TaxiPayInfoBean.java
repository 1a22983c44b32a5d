/*
 * Prepay result: TaxiPayPresenter treats payStatus 1 as already paid, and otherwise starts the
 * channel from aliMap or wxMap.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiPayInfoBean implements NoProguard {
    public String serverDate;
    public int payStatus;
    public String rtnResult;
    public String bankOrderNo;
    public String channelCode;
    /**
     * 支付宝预支付
     */
    public TaxiAliPayBean aliMap;
    /**
     * 微信预支付
     */
    public TaxiWechatPayBean wxMap;
}
