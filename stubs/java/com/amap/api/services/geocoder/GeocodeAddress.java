// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeAddress, one match of a
// geocode stand-in search over the stub place table.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    String formatAddress = "";
    String province = "";
    String city = "";
    String district = "";
    /**
     * The township and neighborhood fields stay empty in this stub, unlike AMap.
     */
    String township = "";
    String neighborhood = "";
    String building = "";
    String adcode = "";
    String level = "";
    LatLonPoint latLonPoint;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getLevel() {
        return level;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
