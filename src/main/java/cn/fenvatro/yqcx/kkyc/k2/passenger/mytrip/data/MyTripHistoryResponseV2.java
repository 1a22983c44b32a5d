/*
 * Nests the record count and the history rows under data, with an int code, a message and a long
 * time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MyTripHistoryResponseV2 implements NoProguard{

    public int code;
    public String msg;
    public long time;
    public DataBean data;

    public static class DataBean implements NoProguard{

        public int recordCount;
        public List<MyTripData> historyTripList;
    }
}
