/*
 * Carries a return code and a delivery message, both as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 判断电子行程单是否能申请
 */

public class InvoiceMsgBean implements NoProguard {
    public String returnCode;
    public String deliveryMsg;
}
