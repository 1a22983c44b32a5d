/*
 * Carries the parameters of a coordinate-to-address lookup: a position with its coordinate type,
 * plus an optional POI type and a radius for nearby results. Setters return this, so calls can be
 * chained after the constructor. The four fields cross a Parcel in a fixed order through
 * writeToParcel, the Parcel constructor and CREATOR.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.queryparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/** 通过经纬度查询对应的地址和信息 */
public class OkGeoLLQuery implements Parcelable {
    /** 经纬度 */
    private OkLocationInfo.LngLat mPosition;
    /** 坐标类型 */
    private String mLLType;
    /** POI类型 */
    private String mPoiType;
    /** 获取周边POI的查询半径 */
    private float mRadius;

    public OkGeoLLQuery(OkLocationInfo.LngLat position, String LLType) {
        // Only position and type are set here. The POI type stays null and the radius stays 0
        // until their setters are called.
        this.mPosition = position;
        this.mLLType = LLType;
    }

    public OkLocationInfo.LngLat getPosition() {
        return mPosition;
    }

    public OkGeoLLQuery setPosition(OkLocationInfo.LngLat mCoordinate) {
        this.mPosition = mCoordinate;
        return this;
    }

    public String getLLType() {
        return mLLType;
    }

    public OkGeoLLQuery setLLType(String mCoordType) {
        this.mLLType = mCoordType;
        return this;
    }

    public String getPoiType() {
        return mPoiType;
    }

    public OkGeoLLQuery setPoiType(String mPoiType) {
        this.mPoiType = mPoiType;
        return this;
    }

    public float getRadius() {
        return mRadius;
    }

    public OkGeoLLQuery setRadius(float mRadius) {
        // Any float is stored as given, including 0 or negative values.
        this.mRadius = mRadius;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes position, type, POI type and radius in that order, and the Parcel constructor
        // reads them back in the same order. A new field must go into the same place in both
        // sequences, or every later value is read into the wrong field.
        dest.writeParcelable(this.mPosition, flags);
        dest.writeString(this.mLLType);
        dest.writeString(this.mPoiType);
        dest.writeFloat(this.mRadius);
    }

    protected OkGeoLLQuery(Parcel in) {
        this.mPosition = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mLLType = in.readString();
        this.mPoiType = in.readString();
        this.mRadius = in.readFloat();
    }

    public static final Creator<OkGeoLLQuery> CREATOR = new Creator<OkGeoLLQuery>() {
        @Override
        public OkGeoLLQuery createFromParcel(Parcel source) {
            return new OkGeoLLQuery(source);
        }

        @Override
        public OkGeoLLQuery[] newArray(int size) {
            return new OkGeoLLQuery[size];
        }
    };
}
