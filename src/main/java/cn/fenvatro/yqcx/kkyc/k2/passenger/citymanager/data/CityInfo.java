/*
 * Parcelable holder of a city's name, id and coordinate, built by CityManager and handed to
 * listeners as clones. Equality and hashing use only the name, so two instances with the same name
 * but different ids compare equal and share a hash. clone always yields a coordinate, copying the
 * held one into a new LngLat or taking CityManager's default when none is set.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class CityInfo implements Parcelable,NoProguard {

    private String mCityName;
    private String mCityId;
    private OkLocationInfo.LngLat mLngLat;

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public OkLocationInfo.LngLat getLngLat() {
        return mLngLat;
    }

    public void setLngLat(OkLocationInfo.LngLat lngLat) {
        mLngLat = lngLat;
    }

    @Override
    public boolean equals(Object o) {
        // Starts true so that the same reference, or two null names, compare equal.
        boolean result = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                CityInfo cityInfo = (CityInfo) o;
                if (mCityName != null) {
                    result = mCityName.equals(cityInfo.mCityName);
                } else if (cityInfo.mCityName != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mCityName != null ? mCityName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as name, id, coordinate; the Parcel constructor must read them back
        // in that same order.
        dest.writeString(this.mCityName);
        dest.writeString(this.mCityId);
        dest.writeParcelable(this.mLngLat, flags);
    }

    public CityInfo() {
    }

    protected CityInfo(Parcel in) {
        this.mCityName = in.readString();
        this.mCityId = in.readString();
        // LngLat's class loader is passed so the nested Parcelable can be re-created.
        this.mLngLat = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
    }

    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    @Override
    public CityInfo clone(){
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityName(mCityName);
        cityInfo.setCityId(mCityId);
        // Copies the coordinate into a new LngLat so the clone and the source can be changed
        // independently.
        cityInfo.setLngLat(mLngLat != null ? new OkLocationInfo.LngLat(mLngLat.mLongitude,mLngLat.mLatitude) : CityManager.getDefaultLngLat());
        return cityInfo;
    }
}
