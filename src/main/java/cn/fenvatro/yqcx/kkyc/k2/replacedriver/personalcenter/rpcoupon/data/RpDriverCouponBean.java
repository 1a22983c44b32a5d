/*
 * Holds a coupon list response from the server: a result code, which starts at -1 until set, a
 * message and the CouponItem rows that the adapter binds. The COUNPON_* status values 1 to 4 are
 * the cases the adapter switches on.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverCouponBean implements NoProguard {
    public static final int COUNPON_UNUSED = 1;
    public static final int COUNPON_USED = 2;
    public static final int COUNPON_EXPIRED = 3;
    public static final int COUNPON_ALL = 4;
    public static final int COUNPON = 1;
    public static final int DISCOUPON = 2;

    public int code = -1;
    public String message;
    public List<CouponItem> data;

    public static class CouponItem {
        public String name;
        public String amount;
        public String endTime;
        public String remark;
        public int status;
        /**
         * Toggled on the client side; the adapter shows the check mark only when an unused coupon
         * has this flag set.
         */
        public boolean selected;
        public String discountText;
        public String startTime;
        public List<String> usableTypes;
    }
}
