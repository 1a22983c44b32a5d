/*
 * Holds one trip detail reply: an int return code and a DailyTripDetailInfoEntity. Every field of
 * that entity, including type, status and money amounts, is a String, so numeric use needs
 * parsing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class DailyTripDetailInfoResponse implements NoProguard{

    public int returnCode;
    /**
     * The field name charteredTripInfoVO differs from its type name; both names must stay as they
     * are, since code in this package refers to each.
     */
    public DailyTripDetailInfoEntity charteredTripInfoVO;

    public static class DailyTripDetailInfoEntity implements NoProguard{

        public String charteredId;
        public String orderNo;
        /**
         * orderType and status are Strings here, while DailyOrderInfoResponse keeps type and
         * status as int.
         */
        public String orderType;
        public String status;
        public String depositAmount;
        public String depositCredit;
        public String depositGift;
        /**
         * depositTotal sits beside depositAmount, depositCredit and depositGift; the code shown
         * does not relate them to each other.
         */
        public String depositTotal;
        public String totalAmount;
        public String amount;
        public String actualPayAmount;
        public String otherDrivers;
        public String cancelTime;
        public String orderDate;
        public String cancelOrderPenalty;
        public String bookingStartAddr;
        public String bookingEndAddr;
        public String bookingStartTime;
        public String depositSettle;
        public String bookingName;
        public String bookingPhone;
        public String contactName;
        public String contactPhone;
        public String memo;
        /**
         * Start and end points come in three forms: common_, plain and BD. Each is a separate
         * String with no conversion between them here.
         */
        public String common_bookingStartPoint;
        public String common_bookingEndPoint;
        public String bookingStartPoint;
        public String bookingStartPointBD;
        public String bookingEndPoint;
        public String bookingEndPointBD;
        public String type;
    }
}
