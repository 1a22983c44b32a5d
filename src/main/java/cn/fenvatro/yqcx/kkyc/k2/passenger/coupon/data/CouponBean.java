/*
 * Holds a coupon list response: return code, message, total count and coupon entries, plus int
 * constants for coupon type (1, 2) and status (1 to 4) that the adapters compare against.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CouponBean implements NoProguard {
    public String returnCode;
    public String returnMsg;
    public int allCount;
    public static final int COUNPON = 1;
    public static final int DISCOUPON = 2;
    /**
     * COUNPON_USED shares the value 1 with COUNPON, because the two sets are compared against
     * different fields, status and couponsType.
     */
    public static final int COUNPON_USED = 1;
    public static final int COUNPON_UNUSED = 2;
    public static final int COUNPON_EXPIRED = 3;
    public static final int COUNPON_SELECTED = 4;
    public List<ListBean> list;

    public static class ListBean implements NoProguard{
        public int couponsId;
        public int amount;
        public int amountLimit;
        public int couponsType;
        public String sourceName;
        public int orderByAmount;
        public int status;
        public String expiresDate;
        public String activateDate;
        public String remarks;
        public List<String> remarkArray;
    }
}
