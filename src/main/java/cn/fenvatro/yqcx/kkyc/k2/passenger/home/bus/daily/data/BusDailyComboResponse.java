/*
 * Holds a server reply with a status code, message and time, plus the daily charter time slots
 * split into full-day and half-day lists, each with its own title.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

public class BusDailyComboResponse implements NoProguard, Serializable {
    public int    code;
    public String msg;
    public long   time;
    public DailyTimeSlots data;

    public static class DailyTimeSlots implements Serializable {
        public String allDayTitle;      //全天时间段标题
        public List<String> allDay;     //全天套餐时间段集合
        public String halfDayTitle;     //半天 "
        public List<String> halfDay;    // 半天 "
    }
}
