/*
 * Holds one international order's details as a response envelope of code, message and date wrapped
 * around an OrderInfo. OrderInfo carries the trip, flight, vehicle, price, contact, refund and
 * driver fields. Every field is public and set directly, with no checks and no defaults beyond
 * Java's zero, zero-point-zero and null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

public class IntlOrderDetailResponse implements NoProguard {

    public int responseCode;
    public String responseMessage;
    public String responseDate;
    public OrderInfo data;

    public static class OrderInfo implements NoProguard {

        public String pid;
        public String cityId;
        public String areaCode;
        public String abroadAreaCode;
        public String airlineDepCode;
        public String airlineArrCode;
        public String airlineNo;
        public int serviceTypeId;
        public String serviceType;
        public String serviceDay;
        public String serviceRangeText;
        public String bookingDate;
        public int passengerNumber;
        public int luggage;
        public String carModelId;
        public String carModel;
        public String channelsNum;
        public int orderStatus;
        public String orderStatusName;
        /**
         * The price is held as a double, while amount and refundAmount below are strings, so
         * comparing them needs a parse first.
         */
        public double orderPrice;
        public String bookingStartPoint;
        public String startAddr;
        public String endAddr;
        public String bookingEndPoint;
        public String partnerOrderNo;
        public String contactsPhone;
        public String amount;
        public String refundAmount;
        public String overseasCall;
        public String surplusPayTime;
        public String wechat;
        public String serviceDayText;
        /**
         * Compare this against the exact single letters; any other value, or null, matches none of
         * the three cases.
         */
        public String ifRefund;//是否允许退款：Y（支持）|N（不支持）|R（退款中）
        public String passenger;
        public String buyoutMark;//是否为买断订单，Y是，N否
        public String driverName;
        public String driverCall;
        public String driverRemarks;
        public String promptInfo;
        public String travelNote;//备注信息
        public String serviceRange;//服务范围

    }
}
