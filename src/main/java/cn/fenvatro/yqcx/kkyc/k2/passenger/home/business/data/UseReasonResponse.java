/*
 * Holds a response envelope of time, code, message and a list of reason entries, each with a
 * label, a code and a mutable isSelect flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class UseReasonResponse implements NoProguard {

    public long time;
    public int code;
    public String msg = "";
    public List<ReasonEntity> data;

    public static class ReasonEntity implements NoProguard {
        public String label;
        public String code;
        public boolean isSelect;
    }
}
