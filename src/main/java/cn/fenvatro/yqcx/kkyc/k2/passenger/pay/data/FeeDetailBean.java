/*
 * A fee-breakdown payload: a return code plus one nested entity holding an order's prices,
 * distances, durations, places and payment split, with a list of extra named costs. Nearly every
 * amount, distance and duration is kept as a String, so readers must parse values before doing
 * arithmetic. The only int fields are returnCode, carpool, factDriverId, hasCoupon and status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class FeeDetailBean implements NoProguard {

    /**
     * Holds the whole breakdown. It stays null until assigned, so callers should check it before
     * reading fields.
     */
    public DtoEntity dto;
    /**
     * An int that stays 0 unless a value is assigned.
     */
    public int returnCode;

    public static class DtoEntity implements NoProguard {
        /**
         * This amount and the other payment fields below are text. Parse them before comparing or
         * summing.
         */
        public String accountPay;
        public String actualPayAmount;
        public String aliPay;
        //发单方名称
        public String riderName;
        //基础价格
        public String basePrice;
        public String carImage;
        /**
         * 是否顺路拼车
         */
        public int carpool;
        public String couponAmount;
        public String couponSettleAmout;
        public String creditPay;
        public String customerPayPrice;
        public String decimalsFees;
        public String designatedDriverFee;
        public String distantFree;
        public String driverPay;
        public String endDate;
        //终点地址
        public String endPlace;
        public int factDriverId;
        public String groupName;
        public int hasCoupon;
        public String hotDuration;
        public String hotDurationFees;
        public String hotMileage;
        public String hotMileageFees;
        //包含里程
        public String includeMileage;
        //包含时长
        public String includeMinute;
        public String languageServiceFee;
        public String longDistanceNum;
        public String longDistancePrice;
        public String longPrice;
        public String mileage;
        public String mileagePrice;
        public String min;
        public String nighitDuration;
        public String nighitDurationFees;
        public String nightDistanceNum;
        public String nightDistancePrice;
        public String nightPrice;
        public String nightPriceTime;
        public String overMilageNum;
        public String overMilageNumTotal;
        public String overMilagePrice;
        public String overTimeNum;
        public String overTimeNumTotal;
        public String overTimePrice;
        public String peakPrice;
        public String peakPriceTime;
        public String serviceType;
        public String startDate;
        //起始地址
        public String startPlace;
        public int status;
        public String timePrice;
        public String total;
        public String waitingFee;
        public String waitingMinutes;
        public String wxPay;
        /**
         * Extra charges that have no fixed field. Each entry pairs a label with an amount string,
         * and the list stays null unless assigned.
         */
        public List<OtherCostEntity> otherCost;

        /**
         * One extra charge: typeName is the label shown and cost is its amount as text.
         */
        public static class OtherCostEntity implements NoProguard {

            public String typeName;
            public String cost;
        }

        //能源折扣抵扣金额
        public String energyDiscountAmount;
    }
}
