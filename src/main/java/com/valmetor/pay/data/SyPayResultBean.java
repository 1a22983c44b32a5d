/*
 * Holds a payment result reduced to its status and amount, both kept as strings.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

public class SyPayResultBean implements NoProguard {
    public String payStatus;
    public String payAmt;
}
