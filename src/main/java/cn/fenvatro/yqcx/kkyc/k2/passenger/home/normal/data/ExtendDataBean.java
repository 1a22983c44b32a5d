/*
 * Response wrapper with a code, a message and a DataBean. The DataBean holds a tip and its icon, a
 * red packet switch, a type, and either red packet details or trip details.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.xuhao.android.lib.NoProguard;

/**
 * 行程订单 和 红包活动编译bean
 */
public class ExtendDataBean implements NoProguard {
    public static int MYTRIPE = 1;//行程订单

    public static int REDPACKET = 2;//红包活动

    public static int PACKETOPEN = 1;//红包活动开着

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean implements NoProguard {
        public String tip;
        public String tipIcon;

        public int redPacketSwitch;
        public int type;
        public RedPackageResponse redPacket;
        public TripBean trip;

        /**
         * Trip summary: service type, order id and number, status, a prompt text, and total,
         * institution and personal order counts.
         */
        public static class TripBean implements NoProguard {
            public int serviceTypeId;
            public String orderId;
            public String orderNo;
            public int status;
            public String markedWords;
            public int count;
            public int institutionOrderCount;
            public int personalOrderCount;
        }
    }
}
