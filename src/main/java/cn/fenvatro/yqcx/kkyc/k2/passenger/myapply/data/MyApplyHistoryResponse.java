/*
 * Holds a parsed history reply: a status code (the presenter treats 0 as success), a message, a
 * timestamp, and one page of trip records with a total count.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MyApplyHistoryResponse implements NoProguard {
    public int code;
    public String msg;
    public DataBean data;
    public long time;

    public static class DataBean implements NoProguard {
        public int totalRecord;
        public List<MyTripData> list;
    }
}
