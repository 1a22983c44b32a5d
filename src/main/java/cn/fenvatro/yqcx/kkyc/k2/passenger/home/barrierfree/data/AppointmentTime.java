/*
 * A response holder with a code, a message, a time value and nested data that carries a remark
 * string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree.data;

import cn.xuhao.android.lib.NoProguard;

public class AppointmentTime implements NoProguard {

    public int code;
    public AppointmentData data;
    public String msg;
    public long time;

    public static class AppointmentData {
        public String remark;
    }

}
