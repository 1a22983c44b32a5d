/*
 * Holds the fields of a payment response used for an Alipay payment; PrepaymentBean carries it as
 * aliMap.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 支付类
 */
public class AliPayBean implements NoProguard {
    public String aliPayOrderNo;
    public String orderString;
    public String title;
    public String name;
    public String callBackUrl;
}
