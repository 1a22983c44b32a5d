/*
 * Reply describing one bus trip in full: the booking, the assigned driver, payment state, damage
 * messages and the cancellation refund, each in its own nested entity. BusDriverInfoResponse
 * reuses the driver entity, so changing its fields changes both replies. Coordinates arrive as
 * strings and times as longs, while amounts mix int and double.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BusTripInfoResponse implements NoProguard {

    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity implements NoProguard {

        /**
         * The booking send and pay times are strings here, unlike the long timestamps inside
         * tripInfo.
         */
        public String            bookingSendSigleTime;
        public String            bookingPayTime;
        public TripInfoEntity tripInfo;
        public DriverInfoEntity driverInfo;
        public PayOrderInfoEntity payOrderInfo;
        /**
         * Damage messages arrive as a plain list of text lines.
         */
        public List<String> orderDamageMsg;
        public CancelOrderRefundEntity cancelOrderRefund;

        public static class TripInfoEntity implements NoProguard {

            public int       orderId;
            public int       type;
            /**
             * groupId is a string here but an int in the fee estimate reply, so comparing the two
             * needs a conversion.
             */
            public String groupId;
            public String licensePlates;
            public int       serviceTypeId;
            public int       cityId;
            public String bookingStartAddr;
            public String bookingStartPointLa;
            public String bookingStartPointLo;
            public String bookingEndAddr;
            public String bookingEndPointLa;
            public String bookingEndPointLo;
            public String orderNo;
            public long      bookingDate;
            public int       bookingUserId;
            /**
             * depositTotal is an int, while estimatedAmountYuan below is a double.
             */
            public int       depositTotal;
            public int       status;
            public String cancelType;
            public long      creatDate;
            public long      cancelTime;
            /**
             * payType is an int, the same type as the argument of BusPayType.getPayName.
             */
            public int payType;
            public int    driverId;
            public double estimatedAmountYuan;
        }

        public static class DriverInfoEntity implements NoProguard {

            public String name;
            public String phone;
            public String idCardNo;
            public String licensePlates;
            public String color;
            public String photoSrct;
            public String evaluateScore;
            public String groupName;
            public String marriage;
            public String groupSeatNum;
            public String modelDetail;
            public String carryPassengers;
            public int    driverId;
            public int    groupCharteredStatus;
        }

        public static class PayOrderInfoEntity implements NoProguard {
            /**
             * payStatus : 0
             * rtnResult :
             * channelCode :
             * serverDate :
             */

            public int payStatus;
            public String rtnResult ;
            public String channelCode ;
            public String serverDate ;
            public int existed;
            public String userId;
            public double payAmt;
        }

        public static class CancelOrderRefundEntity implements NoProguard{
            public double refundAmount;
            public String orderNo;
            public String refundDate;
            public double orderAmount;
            public double cancelDamageAmount;
        }
    }

}
