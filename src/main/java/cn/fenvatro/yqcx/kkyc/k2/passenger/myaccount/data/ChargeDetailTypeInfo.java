/*
 * A recharge record with an int type tag plus channel, amount and time strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class ChargeDetailTypeInfo implements NoProguard {
    public int type;
    public String rechargeWay;
    public String rechargeAmount;
    public String rechargeTime;
}
