/*
 * One recharge record: channel, recharge amount, time and gift amount, all kept as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class ChargeDetailInfo implements NoProguard {
    public String rechargeWay;
    public String rechargeAmount;
    public String rechargeTime;
    public String giftAmount;
}
