/*
 * Plain holder of order display strings: consumption-detail link, start and end address, service
 * and cancel times, service type, amount and payment.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusOrderMsgBean implements NoProguard {

    public String mConsumeDetailUrl;
    public String mStartAddress;
    public String mEndAddress;
    public String mServiceTime;
    public String mCancelServiceTime;
    public String mServiceType;
    public String mPayAmount;
    public String mPayWay;
    public String mPayType;
}
