/*
 * A payment result reply: a string return code, an int pay result and a message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class RechargeResultBean implements NoProguard {

    public String returnCode;
    public int payResult;
    public String msg;
}
