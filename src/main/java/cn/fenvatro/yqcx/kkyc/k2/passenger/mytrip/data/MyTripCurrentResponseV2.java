/*
 * Nests the current-trip lists under data, with an int code, a message and a long time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MyTripCurrentResponseV2 implements NoProguard{

    public int code;
    public String msg;
    public long time;
    public DataBean data;


    /**
     * Adds tripCount beside the two lists; nothing here ties it to the list sizes.
     */
    public static class DataBean implements NoProguard{

        public int tripCount;
        public String tip;
        public List<MyTripData> currentTripList;
        public List<MyTripData> multi;
    }
}
