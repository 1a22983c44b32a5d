/*
 * Same shape as SendAirportCipResponse, and reuses its nested CipInfo type for data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class SendTrainCipResponse implements NoProguard {

    public int code;
    public String msg;
    public SendAirportCipResponse.CipInfo data;

}
