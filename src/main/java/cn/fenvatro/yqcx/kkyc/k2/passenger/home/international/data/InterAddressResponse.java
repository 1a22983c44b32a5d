/*
 * Holds a server reply with a message, a code and a date, plus a list of places. Each place has an
 * area name, detail text, an int city id and a latitude/longitude pair kept as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class InterAddressResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public String responseDate;

    public List<DataBean> data;

    public static class DataBean  implements NoProguard{
        public LocationBean location;
        public String areaName;
        public String detail;
        public int cityId;

        public static class LocationBean  implements NoProguard{

            public String latitude;
            public String longitude;
        }
    }
}
