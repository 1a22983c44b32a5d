/*
 * Maps a prepayment response: pay status, amount, trade and bank order numbers, server date, and
 * an Alipay or WeChat sub-object.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 预支付bean
 */
public class PrepaymentBean implements NoProguard {
    public String payStatus;
    public String payAmt;
    public AliPayBean aliMap;
    public WxPayBean wxMap;
    public String tradeOrderNo;
    public String serverDate;
    public String bankOrderNo;
}
