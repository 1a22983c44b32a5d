/*
 * Holds a list of name/value string pairs under an int code, a message and a long time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RentCarSwitchResponse implements NoProguard{

    public int code;
    public String msg;
    public long time;
    public List<DataBean> data;

    public static class DataBean implements NoProguard {

        /**
         * Both name and value are Strings; lookups by name must scan the list.
         */
        public String name;
        public String value;
    }
}
