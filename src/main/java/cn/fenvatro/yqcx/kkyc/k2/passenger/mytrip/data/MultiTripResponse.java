/*
 * Holds one multi-trip booking: shared rider, driver, car and booking fields at the top level, and
 * an info list of MultiTripOrder entries. Each entry has its own order number, id, status and
 * type, with week, date and time as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MultiTripResponse implements NoProguard{

    public int returnCode;
    public int payType;
    public String bookingDate;
    public String bookingTime;
    public String bookingStartAddr;
    public String bookingEndAddr;
    public String driverName;
    public String driverPhone;
    public String riderName;
    public String riderPhone;
    public String driverScore;
    public String color;
    /**
     * Spelled photoSrct, as on MyOrderTripData.Order; deserialisers that match by name need the
     * same spelling.
     */
    public String photoSrct;
    public String licensePlates;
    public String carModelDetail;
    public String groupName;
    public String finalTime;

    /**
     * May be null or empty; per-entry status lives here, not on the top-level object.
     */
    public List<MultiTripOrder> info;

    public static class MultiTripOrder implements NoProguard {
        public String appraisalTag;
        public String orderNo;
        public String orderId;
        /**
         * int here, while MyTripData holds multiOrderId as a String, so matching the two needs a
         * conversion.
         */
        public int multiOrderId;
        public int status;
        public int type;
        /**
         * week, date and time are separate Strings, so any ordering by time must combine and parse
         * them.
         */
        public String week;
        public String date;
        public String time;
    }
}
