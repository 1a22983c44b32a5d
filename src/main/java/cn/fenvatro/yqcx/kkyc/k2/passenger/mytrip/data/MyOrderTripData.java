/*
 * Holds one trip's detail reply. It has a String return code, one Order with driver, car, coupon
 * and concealment fields, and top-level point strings, addresses, links, a payment message and a
 * boolean IM switch. Start and end points come as separate La and Lo strings; end data is split
 * into booked and fact variants.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyOrderTripData implements NoProguard{

    public String returnCode;

    /**
     * A single nested Order; the driver and car fields live there, not on this class.
     */
    public Order order;
    public String common_bookingStartPointLa;
    public String common_bookingStartPointLo;
    public String photoUrl;
    public String superintendUrl;
    public String superintendNo;
    public String payMessage;

    /**
     * A String rather than a boolean, so its text must be compared to whatever values the server
     * sends.
     */
    public String isUseCoupons;

    public String common_bookingEndPointLa;

    public String common_bookingEndPointLo;

    public String bookingEndAddr;
    public String factEndAddr;

    /**
     * bookingEndPoint and factEndPoint are whole strings, kept apart from the
     * common_bookingEndPointLa/Lo pair.
     */
    public String bookingEndPoint;
    public String factEndPoint;

    /**
     * Primitive boolean, so it reads false when never assigned.
     */
    public boolean isIMSwitch;

    public static class Order implements NoProguard{
        public String orderId;
        public String driverId;
        public int status;
        public int isOrderOthers;
        public String photoSrct;

        /**
         * A String here, while MyTripData and CurrentOrderStatus hold serviceTypeId as int.
         */
        public String serviceTypeId;

        /*当前订单的时间*/
        public String bookingDate;
        /*订单号*/
        public String orderNo;
        public String phone;

        public String startAddr;
        public String endAddr;

        //当前司机的名称
        public String driverName;


        public String driverScore;

        public String modelDetail;
        public String color;
        public String licensePlates;


        public String carUrl;

        public String estimatedAmount;


        public String cityId;

        /**
         * type is an int, unlike the String type field in MyTripData.
         */
        public int type;


        public String mainOrderNo;

        public String channelsNum;

        public String couponType;

        public String couponsAmountDes;

        //优惠券说明
        public String couponsDes;

        public int carpoolMark;


        /**
         * isHide is an int flag; hideMsg and hideDriverPhone carry the text used alongside it.
         */
        public int isHide;

        public String hideMsg;

        public String hideDriverPhone;

        /**
         * maxDeductible is an int, while other amounts on this Order are Strings.
         */
        public int maxDeductible;

    }
}
