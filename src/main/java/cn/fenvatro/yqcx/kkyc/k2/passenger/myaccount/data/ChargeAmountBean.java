/*
 * Models a recharge-amount reply whose data block gives a pay status string plus recharge, gift
 * and total amounts, all as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 充值金额
 */
public class ChargeAmountBean implements NoProguard {

    public static String CHARGE_SUCCESS = "SUCCESS";                //充值成功
    public static String CHARGE_WAITING = "WAITING";                //正在充值


    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements NoProguard {

        /**
         * The two static strings above give the status values this code names, success and
         * waiting.
         */
        public String payStatus;
        public String rechargeAmount;
        public String giftAmount;
        public String totalAmount;
    }
}
