/*
 * Point with a name, a location and an integer distance. Each setter returns this, so a bean can
 * be built with chained calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class TaxiSportBean implements NoProguard {
    private String mName;

    public String getName() {
        return mName;
    }

    public TaxiSportBean setName(String name) {
        mName = name;
        return this;
    }

    /**
     * Equality and hash use only mLocation, so two spots at the same point are equal even with
     * different names or distances. A null location equals only another null location, and its
     * hash is 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TaxiSportBean)) {
            return false;
        }

        TaxiSportBean that = (TaxiSportBean) o;

        return mLocation != null ? mLocation.equals(that.mLocation) : that.mLocation == null;

    }

    @Override
    public int hashCode() {
        return mLocation != null ? mLocation.hashCode() : 0;
    }

    private OkLocationInfo.LngLat mLocation;
    private int mDistance;

    public OkLocationInfo.LngLat getLocation() {
        return mLocation;
    }

    public TaxiSportBean setLocation(OkLocationInfo.LngLat location) {
        mLocation = location;
        return this;
    }

    public int getDistance() {
        return mDistance;
    }

    public TaxiSportBean setDistance(int distance) {
        mDistance = distance;
        return this;
    }
}
