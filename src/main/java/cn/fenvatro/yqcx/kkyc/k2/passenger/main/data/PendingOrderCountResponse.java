/*
 * Wraps the pending order count in a data object alongside code, message and time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class PendingOrderCountResponse implements NoProguard {

    public int code;
    public String msg = "";
    public PendingCount data;
    public long time;

    public class PendingCount {
        public int count;
    }

}
