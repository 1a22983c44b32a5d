/*
 * Location result built through Builder, carrying coordinates plus address, city, accuracy,
 * bearing, satellite count and error code. Its fields are set only by Builder, the Parcel
 * constructor or deserialization. It can pass between components as a Parcelable or be serialized.
 * Equality and hashing look only at the coordinate pair, so two results at the same point are
 * equal whatever their address or error code. The nested LngLat compares coordinates exactly, and
 * can also compare them truncated to a chosen number of decimal places.
 */
package com.xuhao.android.locationmap.location.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class OkLocationInfo implements Parcelable, Serializable{

    /**
     * 经纬度
     */
    private LngLat mLngLat;
    /**
     * 地址信息
     */
    private String mAddress;

    private String mStreet;
    /**
     * 城市名字
     */
    private String mCityName;
    /**
     * 城市编码
     */
    private String mCityCode;

    private String mProvince;

    private String mDistrict;

    private String mDescription;

    /**
     * 卫星数目
     */
    private int mSatellitesNum;

    /**
     * 精确度
     */
    private float mAccuracy;

    /**
     * 方向,只有gps转态时会返回方向
     */
    private float mBearing;
    /**
     * 错误码
     */
    private int mErrorCode;

    public double getLatitude() {
        // Falls back to 0 when no coordinate pair is set, so callers cannot tell that case from a
        // real latitude of 0.
        return mLngLat == null ? 0 : mLngLat.mLatitude;
    }

    public LngLat getLngLat() {
        return mLngLat;
    }

    public double getLongitude() {
        return mLngLat == null ? 0 : mLngLat.mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public int getSatellitesNum() {
        return mSatellitesNum;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getBearing(){
        return mBearing;
    }
    public float getAccuracy(){
        return mAccuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OkLocationInfo)) {
            return false;
        }

        OkLocationInfo that = (OkLocationInfo) o;

        // A missing pair matches only another missing pair.
        if (mLngLat == null && that.mLngLat != null) {
            return false;
        }
        return mLngLat != null ? mLngLat.equals(that.mLngLat) : that.mLngLat == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the coordinates, matching equals.
        return mLngLat != null ? mLngLat.hashCode() : 0;
    }

    public OkLocationInfo() {
    }

    @Override
    public String toString() {
        // The coordinates come last, formatted by LngLat.toString.
        return "errorcode:" + mErrorCode + ","
                + "cityCode:" + mCityCode + "," +
                "cityName:" + mCityName + "," +
                "bearing:" + mBearing + "," +
                "accuracy:" + mAccuracy + "," +
                "province:" + mProvince + "," +
                "street:" + mStreet + "," +
                "satellitesNum:" + mSatellitesNum+ "," +
                "description:" + mDescription + "," +
                "district:" + mDistrict + "," +
                "address:" + mAddress + "," + mLngLat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because Parcel values
        // are read back by position. A new field has to be added at the same place in both.
        dest.writeParcelable(this.mLngLat, flags);
        dest.writeString(this.mAddress);
        dest.writeString(this.mStreet);
        dest.writeString(this.mProvince);
        dest.writeString(this.mDistrict);
        dest.writeInt(this.mSatellitesNum);
        dest.writeString(this.mDescription);
        dest.writeString(this.mCityName);
        dest.writeString(this.mCityCode);
        dest.writeFloat(this.mBearing);
        dest.writeFloat(this.mAccuracy);
        dest.writeInt(this.mErrorCode);
    }

    protected OkLocationInfo(Parcel in) {
        // The LngLat class loader is needed to recreate the nested Parcelable.
        this.mLngLat = in.readParcelable(LngLat.class.getClassLoader());
        this.mAddress = in.readString();
        this.mStreet = in.readString();
        this.mProvince = in.readString();
        this.mDistrict = in.readString();
        this.mSatellitesNum = in.readInt();
        this.mDescription = in.readString();
        this.mCityName = in.readString();
        this.mCityCode = in.readString();
        this.mBearing = in.readFloat();
        this.mAccuracy = in.readFloat();
        this.mErrorCode = in.readInt();
    }

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<OkLocationInfo> CREATOR = new Parcelable.Creator<OkLocationInfo>() {
        @Override
        public OkLocationInfo createFromParcel(Parcel source) {
            return new OkLocationInfo(source);
        }

        @Override
        public OkLocationInfo[] newArray(int size) {
            return new OkLocationInfo[size];
        }
    };

    /**
     * Coordinate pair used by the info object's getters, equality and hashing.
     */
    public static final class LngLat implements Parcelable, Serializable{
        public double mLatitude;
        public double mLongitude;

        public LngLat(){}

        /**
         * Takes longitude first and latitude second, the reverse of the field order; Builder.build
         * passes its values in that order.
         */
        public LngLat(double longitude, double latitude){
            this.mLatitude = latitude;
            this.mLongitude = longitude;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LngLat)) {
                return false;
            }

            LngLat lngLat = (LngLat) o;

            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
            // which keeps equals consistent with hashCode.
            if (Double.compare(lngLat.mLatitude, mLatitude) != 0) {
                return false;
            } else if (Double.compare(lngLat.mLongitude, mLongitude) != 0) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Folds each double's 64 bits into 32 by XOR-ing the two halves, as Double.hashCode
            // does, then combines the two results with 31.
            long latitudeBits = Double.doubleToLongBits(mLatitude);
            int result = (int) (latitudeBits ^ latitudeBits >>> 32);
            long longitudeBits = Double.doubleToLongBits(mLongitude);
            result = 31 * result + (int) (longitudeBits ^ longitudeBits >>> 32);
            return result;
        }

        /**
         * Truncates both pairs toward zero to precision decimal places and compares them. With
         * precision 2, 39.9087 and 39.9012 both become 39.90 and match, while 39.8999 becomes
         * 39.89 and does not. new BigDecimal(double) uses the exact binary value, so a value
         * stored just below a decimal boundary truncates one step lower. A null pair never
         * matches.
         */
        public boolean isSameLngLatInPrecision(LngLat lngLat, int precision) {
            if (lngLat == null) {
                return false;
            } else {
                BigDecimal targetBigLat = (new BigDecimal(lngLat.mLatitude)).setScale(precision, RoundingMode.DOWN);
                BigDecimal targetBigLng = (new BigDecimal(lngLat.mLongitude)).setScale(precision, RoundingMode.DOWN);
                BigDecimal currBigLat = (new BigDecimal(this.mLatitude)).setScale(precision, RoundingMode.DOWN);
                BigDecimal currBigLng = (new BigDecimal(this.mLongitude)).setScale(precision, RoundingMode.DOWN);
                return targetBigLat.compareTo(currBigLat) == 0 && targetBigLng.compareTo(currBigLng) == 0;
            }
        }

        @Override
        public String toString() {
            return "latitude:" + mLatitude + "," + "longitude:" + mLongitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Latitude then longitude; the Parcel constructor reads them in the same order.
            dest.writeDouble(this.mLatitude);
            dest.writeDouble(this.mLongitude);
        }

        protected LngLat(Parcel in) {
            this.mLatitude = in.readDouble();
            this.mLongitude = in.readDouble();
        }

        public static final Parcelable.Creator<LngLat> CREATOR = new Parcelable.Creator<LngLat>() {
            @Override
            public LngLat createFromParcel(Parcel source) {
                return new LngLat(source);
            }

            @Override
            public LngLat[] newArray(int size) {
                return new LngLat[size];
            }
        };
    }


    /**
     * Collects fields through setters that return the builder for chaining. Numbers that are never
     * set stay 0 and strings stay null.
     */
    public static final class Builder{
        private double mLatitude;
        private double mLongitude;
        private String mAddress;
        private int mErrorCode;
        private String mCityName;
        private String mCityCode;

        private String mStreet;

        private String mProvince;

        private String mDistrict;

        private String mDescription;
        /**
         * 卫星数目
         */
        private int mSatellitesNum;



        /**
         * 精确度
         */
        private float mAccuracy;

        /**
         * 方向,只有gps状态时返回方向
         */
        private float mBearing;

        public Builder setLatitude(double latitude) {
            this.mLatitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.mLongitude = longitude;
            return this;
        }

        public Builder setAddress(String address) {
            this.mAddress = address;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.mErrorCode = errorCode;
            return this;
        }

        public Builder setCityName(String cityName) {
            this.mCityName = cityName;
            return this;
        }

        public Builder setCityCode(String cityCode) {
            this.mCityCode = cityCode;
            return this;
        }

        public Builder setBearing(float bearing) {
            this.mBearing = bearing;
            return this;
        }

        public Builder setAccuracy(float accuracy) {
            this.mAccuracy = accuracy;
            return this;
        }

        public Builder setStreet(String street) {
            this.mStreet = street;
            return this;
        }

        public Builder setProvince(String province) {
            this.mProvince = province;
            return this;
        }

        public Builder setDistrict(String district) {
            this.mDistrict = district;
            return this;
        }

        public Builder setSatellitesNum(int satellitesNum) {
            this.mSatellitesNum = satellitesNum;
            return this;
        }

        public Builder setDescription(String description) {
            this.mDescription = description;
            return this;
        }

        public OkLocationInfo build(){
            // Each build creates a new info object and a new LngLat, so one builder can produce
            // several independent results.
            OkLocationInfo info = new OkLocationInfo();
            info.mErrorCode = mErrorCode;
            // LngLat's constructor takes longitude first, which is why the arguments are in this
            // order.
            info.mLngLat = new LngLat(mLongitude, mLatitude);
            info.mAddress = mAddress;
            info.mCityCode = mCityCode;
            info.mCityName = mCityName;
            info.mBearing = mBearing;
            info.mAccuracy = mAccuracy;
            info.mProvince = mProvince;
            info.mDistrict = mDistrict;
            info.mStreet = mStreet;
            info.mSatellitesNum = mSatellitesNum;
            info.mDescription = mDescription;
            return info;
        }
    }
}
