/*
 * Plain data holder for a hobby list response: a return code and entries whose status is 1 when
 * the hobby is selected.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class HobbiesResponse
        implements NoProguard {
    public List<HobbiesBean> hobbies;
    public String            returnCode;

    public static class HobbiesBean
            implements NoProguard {
        public String id;
        public String name;
        public int    status;
    }
}
