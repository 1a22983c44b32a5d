/*
 * Holds a paid-order response: a message and return code around a nested DataInfo. DataInfo
 * carries driver and rider names and phones, the plate, order status, id and number, deposit
 * total, pay flag, service type and group.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

public class UniquePayOrderSucBean implements NoProguard {
    public DataInfo data;
    public String msg;
    public int returnCode;

    public static class DataInfo implements NoProguard {
        public String driverId;
        public String driverPhone;
        public String driverName;
        public String licensePlates;
        public String riderName;
        public String riderPhone;
        public int orderStatus;
        public int orderId;
        public String orderNo;
        public String depositTotal;
        public int payFlag;
        public int serviceType;
        public int groupId;
        public String groupName;
    }
}
