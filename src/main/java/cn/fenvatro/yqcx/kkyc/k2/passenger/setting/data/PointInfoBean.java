/*
 * Plain data holder for a response with a numeric code, message, time text and a list of entries,
 * each with id, name and content.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class PointInfoBean implements NoProguard {

    public int    code;
    public String msg;
    public String time;
    public List<DataBean> data;

    public static class DataBean implements NoProguard {

        public String content;
        public int    id;
        public String name;
    }
}
