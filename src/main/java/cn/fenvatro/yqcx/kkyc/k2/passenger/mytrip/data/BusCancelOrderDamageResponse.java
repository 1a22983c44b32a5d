/*
 * Holds a cancel response with an int code, a message and a data wrapper. The wrapper holds one
 * CancelOrderDamageEntity with the cancel amount, a message, a pay state, city, group and service
 * type ids, and a booking date as a long.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class BusCancelOrderDamageResponse implements NoProguard, Serializable {

    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity implements NoProguard, Serializable {

        public CancelOrderDamageEntity cancelOrderDamage;
    }

    public static class CancelOrderDamageEntity implements NoProguard, Serializable {
        public long bookingUseDate;
        /**
         * Amount is kept as a String rather than a number, so callers that do arithmetic must
         * parse it themselves.
         */
        public String cancelDamageAmount;
        public int cityId;
        public int groupId;
        public String orderDamageMsg;
        public int orderPayStauts;
        public int serviceTypeId;
    }
}
