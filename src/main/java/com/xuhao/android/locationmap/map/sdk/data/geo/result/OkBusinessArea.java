/*
 * Describes one business area by its center coordinate and name. An instance starts empty and is
 * filled through setters that return this, then crosses a Parcel as the coordinate followed by the
 * name.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/** 商圈信息 */
public class OkBusinessArea implements Parcelable {
    /** 商圈中心点经纬度 */
    private OkLocationInfo.LngLat mLngLat;
    /** 商圈名称 */
    private String mName;

    public OkLocationInfo.LngLat getLngLat() {
        return mLngLat;
    }

    public OkBusinessArea setLngLat(OkLocationInfo.LngLat mLngLat) {
        this.mLngLat = mLngLat;
        return this;

    }

    public String getName() {
        return mName;
    }

    public OkBusinessArea setName(String mName) {
        this.mName = mName;
        return this;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The coordinate goes first and the name second, so the Parcel constructor must read in
        // that order. A null coordinate or name reads back as null.
        dest.writeParcelable(this.mLngLat, flags);
        dest.writeString(this.mName);
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public OkBusinessArea() {
    }

    protected OkBusinessArea(Parcel in) {
        this.mLngLat = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mName = in.readString();
    }

    public static final Creator<OkBusinessArea> CREATOR = new Creator<OkBusinessArea>() {
        @Override
        public OkBusinessArea createFromParcel(Parcel source) {
            return new OkBusinessArea(source);
        }

        @Override
        public OkBusinessArea[] newArray(int size) {
            return new OkBusinessArea[size];
        }
    };
}
