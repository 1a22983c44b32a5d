/*
 * Holds a parsed reply whose data part carries a numeric state and a return message; CancelData is
 * a non-static inner class, so creating one needs an enclosing CancelBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data;

import cn.xuhao.android.lib.NoProguard;

public class CancelBean implements NoProguard {
    public int code;
    public String msg;
    public CancelData data;

    public class CancelData{
        public int state;
        public String returnMsg;
    }
}
