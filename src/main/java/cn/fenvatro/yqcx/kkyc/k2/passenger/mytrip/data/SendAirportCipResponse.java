/*
 * Wraps a CipInfo holding one keyValue string, under an int code and a message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class SendAirportCipResponse implements NoProguard {

    public int code;
    public String msg;
    public CipInfo data;

    public static class CipInfo {
        public String keyValue;
    }
}
