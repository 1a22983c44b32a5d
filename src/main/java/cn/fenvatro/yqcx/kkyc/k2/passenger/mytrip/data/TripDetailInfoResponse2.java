/*
 * Wraps a TripDetailInfoResponse with a code and message; msg starts as null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class TripDetailInfoResponse2 implements NoProguard {
    public int code;
    public TripDetailInfoResponse data;
    public String msg;
}
