/*
 * Holds one trip's detail: a return code, an evaluation tag, a track of location points and a
 * TripInfoEntity with booking, actual, driver, vehicle, payment and cancellation data. All fields
 * are public. Unset fields keep Java defaults, so object fields are null and numbers are 0 or
 * false until something fills them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TripDetailInfoResponse implements NoProguard {

    public int returnCode;

    public String appraisalTag;//评价标签图标

    public PointData pointData;//定位点List数据

    public TripInfoEntity tripInfo;

    public static class TripInfoEntity implements NoProguard {

        /**
         * status is a String, while TripDataStatus looks codes up by int, so it must be parsed
         * before use with those methods. Integer.parseInt throws on a null or non-numeric value.
         */
        public String status;
        public String factDate;
        public String cancelTime;
        public String cancelMemo;
        public String cityId;
        public String carModelDetail;
        public String factEndPoint;
        public String driverScore;
        public String bookingUserId;
        public String bookingDate;
        public String carGroupId;
        public String factEndDate;
        public String cancelType;
        public String factStartAddr;
        public String factEndAddr;
        public String orderId;
        public String color;
        public String travelTime;
        public String carUrl;
        public String driverId;
        public String photoSrct;
        public String travelMileage;
        public String servicePhone;
        public String factStartPoint;
        public String factStartPointBD;
        public String orderNo;
        public String riderPhone;      // 乘客手机号
        public String licensePlates;   // 车牌
        public String bookingStartPointBD;
        public String actualPayAmount;     // 实际支付金额，客户付款金额
        public String riderName;       // 乘客名字
        public String couponSettleAmount;
        public String factEndPointBD;
        public String isBan;
        public String finalTime;

        public String bookingStartPoint;
        public String driverName;
        public String driverPhone;
        public String bookingStartAddr;
        public String bookingEndAddr;
        public String bookingEndPoint;
        public String bookingEndPointBD;

        /**
         * These primitives default to false, 0 and 0.0f when never set, so an unset penalty cannot
         * be told apart from a real zero.
         */
        public boolean isIMSwitch;
        public int type; // 1： 智能客服；2.: 服务经理
        public int isOrderOthers; // 0: 我给自己约车;  1:我帮别人约车; 不是我叫的车，不能取消

        public float cancelOrderPenalty;    //取消订单的违约金

        public String common_factEndPoint;

        public String common_factStartPoint;

        public String common_bookingEndPoint;

        public String common_bookingStartPoint;

        public String groupName;//线路名称
        public String designatedDriverFee;//指定驾驶员服务费
        public int serviceTypeId;//行程类型
        public String shouldDeducted;//应扣款 金额

    }

    public static class PointData implements NoProguard{
        /**
         * points is null until set. Each point keeps x and y as Strings, which must be parsed
         * before use as numbers.
         */
        public List<PointsBean> points;
        public String distance;

        public static class PointsBean implements NoProguard {
            public String y;
            public String x;
        }
    }

}
