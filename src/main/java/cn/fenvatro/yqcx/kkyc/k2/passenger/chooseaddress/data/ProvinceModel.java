/*
 * Holds one province of the address picker: its name and the list of its cities, each a CityModel
 * carrying its own districts, which together form the province-city-district tree.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityModel;

import java.util.List;

/**
 * A province of the address picker with its cities.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public ProvinceModel() {
    }

    /**
     * The list is stored as passed, not copied.
     */
    public ProvinceModel(String name, List<CityModel> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
