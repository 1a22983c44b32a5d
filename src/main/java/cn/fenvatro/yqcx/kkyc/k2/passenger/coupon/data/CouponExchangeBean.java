/*
 * Holds a return code and a coupon list whose entries mirror CouponBean.ListBean, except that
 * amountLimit and orderByAmount are untyped Object fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CouponExchangeBean implements NoProguard {
    public String returnCode;
    public List<CouponsBean> coupons;

    public static class CouponsBean implements NoProguard{
        public int couponsId;
        public int amount;
        public Object amountLimit;
        public int couponsType;
        public String sourceName;
        public Object orderByAmount;
        public int status;
        public String expiresDate;
        public String activateDate;
        public String remarks;
        public List<String> remarkArray;
    }
}
