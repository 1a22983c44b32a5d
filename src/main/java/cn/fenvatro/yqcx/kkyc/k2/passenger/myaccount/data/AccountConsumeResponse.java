/*
 * Holds a consumption-record response: a numeric return code plus a list of per-order entries,
 * each with amount, time, start and end address and order number as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class AccountConsumeResponse implements NoProguard {
    public int returnCode;
    /**
     * Starts as an empty list, so it is non-null until something replaces it.
     */
    public List<AccountConsumeInfo> orderList = new ArrayList<AccountConsumeInfo>();

    public static class AccountConsumeInfo implements NoProguard {
        public String amount;
        public String orderTime;
        public String startAddress;
        public String endAddress;
        public String orderNum;
    }
}
