/*
 * Models a single-trip response: an int code and one TripOrder. TripOrder bundles order id, start
 * time, driver id and DriverInfo, int status, price, start and end locations, comment flags, city
 * id and coupon deduction, all private with getters only. Amounts and flags are Strings, so
 * callers parse them or compare them as text.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.DriverInfo;

public class TripResponse {
    private int code;
    private TripOrder order;



    public TripOrder getOrder() {
        return order;
    }

    public int getCode() {
        return code;
    }

    /**
     * Static nested, so it can be created without an enclosing TripResponse. With no setters,
     * callers can only read its values.
     */
    public static class TripOrder {
        // 订单id
        private String orderId;
        // 订单开始时间
        private String startTime;
        // 司机id
        private String driverId;
        // 订单状态
        private int status;
        // 司机信息
        private DriverInfo driverInfo;
        // 订单金额
        private String price;
        // 订单位置经纬度
        private TripLocations locations;

        // 该订单是否可被评价
        private String canComment;
        // 司机是否已被评论
        private String isComment;
        // 服务城市ID
        private String cityId;
        // 优惠券抵扣金额
        private String couponSettleAmount;


        public TripLocations getLocations() {
            return locations;
        }

        public String getCanComment() {
            return canComment;
        }

        public String getCityId() {
            return cityId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getCouponSettleAmount() {
            return couponSettleAmount;
        }

        public String getPrice() {
            return price;
        }

        public String getDriverId() {
            return driverId;
        }

        public DriverInfo getDriverInfo() {
            return driverInfo;
        }

        public String getOrderId() {
            return orderId;
        }

        /**
         * The only numeric field in TripOrder; it reads as 0 when unset.
         */
        public int getStatus() {
            return status;
        }

        public String getIsComment() {
            return isComment;
        }
    }

}
