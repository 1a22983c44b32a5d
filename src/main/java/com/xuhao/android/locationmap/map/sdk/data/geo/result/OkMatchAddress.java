/*
 * Describes one matched address: the formatted text, the names and codes of administrative levels,
 * the matched coordinate and a match-level string. An empty instance is filled through setters
 * that return this, so calls can chain. The ten fields cross a Parcel in one fixed order shared by
 * writeToParcel and the Parcel constructor, and CREATOR sends unparceling to that constructor.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * 地址匹配信息
 */
public class OkMatchAddress implements Parcelable {
    /** 格式化地址 */
    private String mFormatAddress;
    /** 城市编码 */
    private String mAdCode;
    /** 城市名称 */
    private String mCityName;
    /** 区县名称 */
    private String mDistrict;
    /** 标志性建筑名称 */
    private String mBuildingName;
    /** 经纬度 */
    private OkLocationInfo.LngLat mPosition;
    /** 地址匹配级别 */
    private String mMatchLevel;
    /** 社区名称 */
    private String mNeighborhoodName;
    /** 省 */
    private String mProvinceName;
    /** 乡镇街道 */
    private String mTownshipName;

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public OkMatchAddress setFormatAddress(String formatAddress) {
        mFormatAddress = formatAddress;
        return this;

    }

    public String getAdCode() {
        return mAdCode;
    }

    public OkMatchAddress setAdCode(String adCode) {
        mAdCode = adCode;
        return this;

    }

    public String getCityName() {
        return mCityName;
    }

    public OkMatchAddress setCityName(String cityName) {
        mCityName = cityName;
        return this;

    }

    public String getDistrict() {
        return mDistrict;
    }

    public OkMatchAddress setDistrict(String district) {
        mDistrict = district;
        return this;

    }

    public String getBuildingName() {
        return mBuildingName;
    }

    public OkMatchAddress setBuildingName(String buildingName) {
        mBuildingName = buildingName;
        return this;

    }

    public OkLocationInfo.LngLat getPosition() {
        return mPosition;
    }

    public OkMatchAddress setPosition(OkLocationInfo.LngLat position) {
        // The coordinate reference is stored as given and is not copied. Null is accepted and
        // survives parceling as null.
        mPosition = position;
        return this;

    }

    public String getMatchLevel() {
        return mMatchLevel;
    }

    public OkMatchAddress setMatchLevel(String matchLevel) {
        // The level is kept as free text, and nothing here limits it to a fixed set of values.
        mMatchLevel = matchLevel;
        return this;

    }

    public String getNeighborhoodName() {
        return mNeighborhoodName;
    }

    public OkMatchAddress setNeighborhoodName(String neighborhoodName) {
        mNeighborhoodName = neighborhoodName;
        return this;

    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public OkMatchAddress setProvinceName(String provinceName) {
        mProvinceName = provinceName;
        return this;

    }

    public String getTownshipName() {
        return mTownshipName;
    }

    public OkMatchAddress setTownshipName(String townshipName) {
        mTownshipName = townshipName;
        return this;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings and one parcelable are written, with the coordinate sixth, between the
        // building name and the match level. The Parcel constructor reads in this same order, so
        // moving a line in one place but not the other shifts every later value into the wrong
        // field.
        dest.writeString(this.mFormatAddress);
        dest.writeString(this.mAdCode);
        dest.writeString(this.mCityName);
        dest.writeString(this.mDistrict);
        dest.writeString(this.mBuildingName);
        dest.writeParcelable(this.mPosition, flags);
        dest.writeString(this.mMatchLevel);
        dest.writeString(this.mNeighborhoodName);
        dest.writeString(this.mProvinceName);
        dest.writeString(this.mTownshipName);
    }

    /**
     * Leaves every field null until its setter is called. A null string or coordinate is written
     * and read back as null.
     */
    public OkMatchAddress() {
    }

    /**
     * Reads back the ten values in the order writeToParcel wrote them. A field added to the class
     * must be read here at the same place it is written, or all later fields are misread.
     */
    protected OkMatchAddress(Parcel in) {
        this.mFormatAddress = in.readString();
        this.mAdCode = in.readString();
        this.mCityName = in.readString();
        this.mDistrict = in.readString();
        this.mBuildingName = in.readString();
        // The class loader of LngLat lets readParcelable find the coordinate type while rebuilding
        // it from the Parcel.
        this.mPosition = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mMatchLevel = in.readString();
        this.mNeighborhoodName = in.readString();
        this.mProvinceName = in.readString();
        this.mTownshipName = in.readString();
    }

    public static final Creator<OkMatchAddress> CREATOR = new Creator<OkMatchAddress>() {
        @Override
        public OkMatchAddress createFromParcel(Parcel source) {
            return new OkMatchAddress(source);
        }

        @Override
        public OkMatchAddress[] newArray(int size) {
            return new OkMatchAddress[size];
        }
    };
}
