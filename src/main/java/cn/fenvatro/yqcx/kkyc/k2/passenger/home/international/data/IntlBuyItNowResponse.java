/*
 * Holds an estimate reply: data gives a double estimated amount and a coupon with a double amount.
 * CouponBean sits next to DataBean rather than inside it, so code refers to it as
 * IntlBuyItNowResponse.CouponBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Describle: 国际出行-插卡购买续停预估金额
 * <p>
 */
public class IntlBuyItNowResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean  implements NoProguard{

        public CouponBean coupon;
        public double estimateAmount;

    }

    public static class CouponBean implements NoProguard {

        public double couponAmount;
    }
}
