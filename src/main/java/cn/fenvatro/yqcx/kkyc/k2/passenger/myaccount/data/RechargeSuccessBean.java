/*
 * A recharge-success reply giving the credited, account and recharge amounts as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class RechargeSuccessBean implements NoProguard {
    public String returnCode;
    public String enterAccountAmount;
    public String accountAmount;
    public String rechargeAmount;
}
