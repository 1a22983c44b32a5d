/*
 * Recharge eligibility state: return code, real-name status, name and URL, a supervised amount,
 * tips text and int flags for flag, switch and bind state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class RechargeStateResponse implements NoProguard {
    public int returnCode;
    public int realStatus;
    public String realName;
    public String realNameUrl;
    public String msg;
    public String superviseAmount;
    public String kindlyTips;
    public int flag;
    public int switchStatus;
    public int isBind;
}
