/*
 * Holds one spot's name, location, distance and city for the map markers. The setters for name,
 * location and distance return this so calls can be chained; setCityName does not. Identity rests
 * on the location alone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class SportBean implements NoProguard {

    private String mName;
    private OkLocationInfo.LngLat mLocation;
    private int mDistance;
    private String cityName;


    public String getName() {
        return mName;
    }

    public SportBean setName(String name) {
        mName = name;
        return this;
    }

    /**
     * Two beans are equal when their locations match by LngLat.equals, or when both locations are
     * null. Name, distance and city are ignored, so two spots at one point count as duplicates.
     * hashCode uses the same field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SportBean)) return false;

        SportBean bean = (SportBean) o;

        return mLocation != null ? mLocation.equals(bean.mLocation) : bean.mLocation == null;

    }

    @Override
    public int hashCode() {
        return mLocation != null ? mLocation.hashCode() : 0;
    }

    public OkLocationInfo.LngLat getLocation() {
        return mLocation;
    }

    public SportBean setLocation(OkLocationInfo.LngLat location) {
        mLocation = location;
        return this;
    }

    public int getDistance() {
        return mDistance;
    }

    public SportBean setDistance(int distance) {
        mDistance = distance;
        return this;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
