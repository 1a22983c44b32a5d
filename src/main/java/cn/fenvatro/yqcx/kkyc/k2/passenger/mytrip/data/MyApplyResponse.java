/*
 * Wraps a list of MyTripData rows, the same row type the trip list responses use, under code,
 * message and time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MyApplyResponse implements NoProguard {
    public int code;
    public String msg = "";
    public long time;
    public List<MyTripData> data;
}
