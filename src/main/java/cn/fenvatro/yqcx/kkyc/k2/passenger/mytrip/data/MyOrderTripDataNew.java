/*
 * Wraps a MyOrderTripData with String code and msg, rather than the int code the other wrappers
 * use.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyOrderTripDataNew implements NoProguard{

    public String code;
    public String msg;
    public MyOrderTripData data;
}
