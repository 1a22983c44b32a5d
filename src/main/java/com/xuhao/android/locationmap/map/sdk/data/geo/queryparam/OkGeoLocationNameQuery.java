/*
 * Carries a city name and a free-text address for a lookup by address name, and passes both across
 * a Parcel. Only getters are offered, so both values are fixed by the constructor. Either value
 * may be null, and writeString and readString keep a null as null.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.queryparam;

import android.os.Parcel;
import android.os.Parcelable;

/** 地址名称查询条件 */
public class OkGeoLocationNameQuery implements Parcelable {
    /** 城市名称 */
    private String mCityName;
    /** 地址信息 */
    private String mLocationStr;

    public OkGeoLocationNameQuery(String cityName, String locationStr) {
        this.mCityName = cityName;
        this.mLocationStr = locationStr;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getLocationStr() {
        return mLocationStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The city name is written before the address text, matching the read order in the Parcel
        // constructor.
        dest.writeString(this.mCityName);
        dest.writeString(this.mLocationStr);
    }

    protected OkGeoLocationNameQuery(Parcel in) {
        this.mCityName = in.readString();
        this.mLocationStr = in.readString();
    }

    public static final Creator<OkGeoLocationNameQuery> CREATOR =
            new Creator<OkGeoLocationNameQuery>() {
                @Override
                public OkGeoLocationNameQuery createFromParcel(Parcel source) {
                    return new OkGeoLocationNameQuery(source);
                }

                @Override
                public OkGeoLocationNameQuery[] newArray(int size) {
                    return new OkGeoLocationNameQuery[size];
                }
            };
}
