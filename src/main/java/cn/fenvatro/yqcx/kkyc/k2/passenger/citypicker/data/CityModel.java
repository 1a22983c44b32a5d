/*
 * Holds the middle level of the picker's address tree: a city name with the DistrictModel entries
 * below it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import java.util.List;

/**
 * A city of the address picker with its districts.
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public CityModel() {
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getDistrictList.
     */
    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
