// Stand-in for AMap search SDK com.amap.api.services.geocoder.RegeocodeAddress, filled by the
// reverse-geocode stand-in from the nearest entry of the stub place table.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    String formatAddress = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String adCode = "";
    /**
     * The township, towncode and neighborhood fields stay empty in this stub, unlike AMap, which
     * fills them.
     */
    String township = "";
    String towncode = "";
    String neighborhood = "";
    String building = "";
    List<RegeocodeRoad> roads = new ArrayList<>();
    List<BusinessArea> businessAreas = new ArrayList<>();
    List<PoiItem> pois = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTownship() {
        return township;
    }

    public String getTowncode() {
        return towncode;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
