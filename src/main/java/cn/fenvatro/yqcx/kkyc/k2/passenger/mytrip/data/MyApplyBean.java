/*
 * Holds one application row: a bill number, a booking date as a long, addresses, an int id, an
 * estimated amount and a status label.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyApplyBean implements NoProguard {
    public String billNo = "";
    public long bookingDate;
    public String bookingStartAddr = "";
    public String bookingEndAddr = "";
    public int id;
    /**
     * A float, so amounts with many decimal places lose precision.
     */
    public float estimatedAmount;
    public String applyStatusLabel = "";
}
