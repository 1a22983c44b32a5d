/*
 * Holds a reply listing day options. Each option has a value, a display text and an id, all kept
 * as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * Describle:　国际出行包车天数模型
 * <p>
 */
public class InterRentDaysResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public String responseDate;
    public List<DataBean> data;

    public static class DataBean implements NoProguard{

        public String dayVal;
        public String dayView;
        public String id;
    }
}
