/*
 * Holds the server's reverse-geocoding answer, deserialized into public fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.geo.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * <p>地理位置信息</p>
 */
public class TaxiGeoResult implements NoProguard {

    /**
     * 地址全称
     */
    public String addressFullName;

    /**
     * 地址
     */
    public String formattedAddress;

    /**
     * 地址内容
     */
    public AddressDetailBean addressComponent;

    public static class AddressDetailBean implements NoProguard {

        public String province;
        public String city;
        public String citycode;
        public String township;
        public String towncode;
        public String country;
        public String district;
        /**
         * TaxiGeoPresenter reads only city and adcode here, turning adcode into an int addrId.
         */
        public String adcode;
    }

}
