/*
 * Holds a server reply listing places. Each place has an area name, detail text, an int city id
 * and a latitude/longitude pair as strings, the same shape as InterAddressResponse field for
 * field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * Describle: 国际出行模型
 * <p>
 */
public class InterLocAddrResponse  implements NoProguard{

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
