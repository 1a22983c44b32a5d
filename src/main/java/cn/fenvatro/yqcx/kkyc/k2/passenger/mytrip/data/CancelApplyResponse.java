/*
 * Response shape with an int code, a message defaulting to "", a plain String payload and a long
 * time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CancelApplyResponse implements NoProguard {

    public int code;
    public String msg = "";
    public String data;
    public long time;

}
