/*
 * Holds one order's detail reply. It has an int return code, one CharteredOrderEntity with
 * booking, rider, amount and status data, and a deposit message string. It also has a list of
 * CharteredCarListEntity rows, one per car with driver and vehicle fields, and a list of plain
 * strings in setMeal.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class DailyOrderInfoResponse implements NoProguard{

    public int returnCode;
    /**
     * Single entity, not a list; code reading booking or amount fields must handle it being null.
     */
    public CharteredOrderEntity charteredOrder;
    public String advanceDepositOrderPriceMsg;
    /**
     * Holds per-car entries; each entry has its own orderId and orderNo, separate from those on
     * charteredOrder.
     */
    public List<CharteredCarListEntity> charteredCarList;
    public List<String> setMeal;

    public static class CharteredOrderEntity implements NoProguard{

        /**
         * cityId is a String here, while other classes in this package store city ids as int.
         */
        public String cityId;
        public int type;
        public String charteredId;
        public String orderNo;
        public String riderPhone;
        public String riderName;
        /**
         * Money fields in this entity are Strings, so totals need parsing before any sum is taken.
         */
        public String amount;
        public String bookingName;
        public String bookingPhone;
        public String bookingTime;
        public String bookingStartAddr;
        public String bookingEndAddr;
        public int status;
        public String updateTime;
        public String actualPayAmount;
        public int orderType;
        public String cancelOrderPenalty;
        public String depositTotal;
    }

    public static class CharteredCarListEntity implements NoProguard{
        /**
         * The explicit 0 matches Java's default for int; it does not change behaviour.
         */
        public int carCount = 0;
        public String orderId;
        public String driverId;
        public String driverPhone;
        public String carColor;
        public String carImage;
        public int isAppraisal;
        public String orderNo;
        public String carModelDetail;
        public int status;
        public String groupId;
        public String groupName;
        public String licensePlates;
        public String driverName;
        public String driverScore;

    }

}
