/*
 * Reply giving a lower and an upper time bound as long values, plus a status code and message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusLimitTimeResponse implements NoProguard {
    public int            code;
    public String         msg;
    public DataEntity data;

    public static class DataEntity implements NoProguard {
        public long lowerTime;
        public long upperTime;
    }
}
