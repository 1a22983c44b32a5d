/*
 * Response with a code, a time, a message and a list of name/value pairs for dispatch time data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class DispatchTimeResponse implements NoProguard {

    public int code;
    public long time;
    public String msg;
    public List<DataBean> data;

    public class DataBean implements NoProguard {

        public String name;
        public String value;
    }
}
