/*
 * Carries one order change: orderId and orderNo as Strings and an int orderStatus that defaults to
 * 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverOrderStatusChange implements NoProguard{
    public String orderId;
    public String orderNo;
    public int orderStatus;
}
