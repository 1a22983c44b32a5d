/*
 * Wraps distance, duration, tolls and a coord type, all as strings, under an int code and a
 * message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class DistanceAndTimeResponse implements NoProguard{

    public int code;
    public String msg;
    public DistanceAndTimeEntity data;

    public static class DistanceAndTimeEntity implements NoProguard{

        /**
         * Distance and duration are Strings, so any comparison or sum needs parsing first.
         */
        public String distance;
        public String duration;
        public String tolls;
        public String coordType;
    }
}
