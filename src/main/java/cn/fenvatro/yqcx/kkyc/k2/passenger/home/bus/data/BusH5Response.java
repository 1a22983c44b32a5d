/*
 * Reply carrying three web page links for the bus service (consumption, price and contract),
 * together with a status code, message and time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusH5Response implements NoProguard {

    public BusH5Response() {
    }

    public int             code;
    public String          msg;
    public BusConsumeEntity data;
    public long            time;

    public static class BusConsumeEntity implements NoProguard{
        public String consumptionUrl;
        public String priceUrl;
        public String contractUrl;
    }

}
