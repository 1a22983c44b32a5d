/*
 * Wraps a single ApplyInfoBean under an int code, a message defaulting to "" and a long time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyApplyOrderResponse implements NoProguard {
    public int code;
    public String msg = "";
    public ApplyInfoBean data;
    public long time;
}
