/*
 * Pre-payment reply whose data is untyped and left for callers to cast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusPrePayResponse implements NoProguard {

    public int code;
    public String msg;
    public Object data;

}
