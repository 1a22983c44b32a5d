/*
 * Holds one airport's identifiers, name, location and coordinate strings, owning city id and a
 * selection flag, and moves them across Android Parcels. writeToParcel and the Parcel constructor
 * handle the nine fields in the same order, and must stay aligned or every later field shifts.
 * CREATOR is how Parcel rebuilds an instance through that constructor. The fields are public and
 * most also have getters and setters, but isSelect has neither.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

/**
 * 机场实体类
 */
public class AirportsEntity implements Parcelable, NoProguard {
    /**
     * Boxed so it may be null; it is written with writeValue and read with readValue, which keep
     * the null.
     */
    private Long id;
    public String airportId;
    public String airportName;
    public String common_location;
    public String common_longitude;
    public String common_latitude;
    public String airportCode;
    public String cityId;
    /**
     * The field constructor does not set this, so it stays false there; it crosses parcels as a
     * single byte.
     */
    public boolean isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.airportId);
        dest.writeString(this.airportName);
        dest.writeString(this.common_location);
        dest.writeString(this.common_longitude);
        dest.writeString(this.common_latitude);
        dest.writeString(this.airportCode);
        dest.writeString(this.cityId);
        // Encoded as 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAirportId() {
        return this.airportId;
    }

    public void setAirportId(String airportId) {
        this.airportId = airportId;
    }

    public String getAirportName() {
        return this.airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getCommon_location() {
        return this.common_location;
    }

    public void setCommon_location(String common_location) {
        this.common_location = common_location;
    }

    public String getCommon_longitude() {
        return this.common_longitude;
    }

    public void setCommon_longitude(String common_longitude) {
        this.common_longitude = common_longitude;
    }

    public String getCommon_latitude() {
        return this.common_latitude;
    }

    public void setCommon_latitude(String common_latitude) {
        this.common_latitude = common_latitude;
    }

    public String getAirportCode() {
        return this.airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public AirportsEntity() {
    }

    protected AirportsEntity(Parcel in) {
        // readValue yields the boxed Long that writeValue stored, or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.airportId = in.readString();
        this.airportName = in.readString();
        this.common_location = in.readString();
        this.common_longitude = in.readString();
        this.common_latitude = in.readString();
        this.airportCode = in.readString();
        this.cityId = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Sets every field except isSelect, which stays false.
     */
    public AirportsEntity(Long id, String airportId, String airportName, String common_location,
            String common_longitude, String common_latitude, String airportCode, String cityId) {
        this.id = id;
        this.airportId = airportId;
        this.airportName = airportName;
        this.common_location = common_location;
        this.common_longitude = common_longitude;
        this.common_latitude = common_latitude;
        this.airportCode = airportCode;
        this.cityId = cityId;
    }

    /**
     * Parcel looks this field up by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<AirportsEntity> CREATOR = new Parcelable.Creator<AirportsEntity>() {
        @Override
        public AirportsEntity createFromParcel(Parcel source) {
            return new AirportsEntity(source);
        }

        @Override
        public AirportsEntity[] newArray(int size) {
            return new AirportsEntity[size];
        }
    };
}
