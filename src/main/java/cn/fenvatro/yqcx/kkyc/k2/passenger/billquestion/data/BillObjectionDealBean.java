package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * How an objection was dealt with; code 0 is success.
 */
public class BillObjectionDealBean implements NoProguard {
    /**
     * An int here, so compare it with 0 and not with "0" as in the other bill beans.
     */
    public int code;
    public DealInfo data;

    public static class DealInfo implements NoProguard {
        /** 1 done, 2 in progress, otherwise none. */
        public int status;
        public String type;
        public String typeDesc;
        /**
         * Kept as text as received. Parse it before any arithmetic.
         */
        public String cutMoney;
        public String dealResult;
    }
}
