/*
 * Suggested destination with city, prefix, name, address and a coordinate pair.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import android.text.TextUtils;

import cn.xuhao.android.lib.NoProguard;

public class GuessWhereResp implements NoProguard {
    public String city;
    public String prefix;
    public String name;
    public String address;
    public LocationPoint location;

    /**
     * True when name, address or city is null or empty, or when location is missing; prefix is not
     * checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(city) || location == null;
    }

    public static class LocationPoint {
        public double lng;
        public double lat;
    }
}
