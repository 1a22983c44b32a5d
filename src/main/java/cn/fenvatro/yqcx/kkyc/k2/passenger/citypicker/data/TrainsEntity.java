/*
 * Holds one station record for the city picker and lets it cross Android component boundaries as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * with a marker byte ahead of the nullable id. Callers otherwise use the public fields or the
 * getter/setter pairs. getCommon_longitude/getCommon_latitude and getLocationLo/getLocationLa
 * share the same two fields, and getName returns a decorated name rather than the raw field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

/**
 * 站
 */
public class TrainsEntity implements Parcelable, NoProguard {

    /**
     * Only boxed field, so null stays distinct from 0 and must survive parceling through the
     * presence byte.
     */
    private Long id; // 本地id
    public String trainId;//站id
    public String name;//站名
    public String common_location;//位置
    public String locationLo;//经度
    public String locationLa;//纬度
    public String trainCode;//线路号
    public String cityId;//地区码
    public String cityName;//地区名
    public boolean isSelect;//是否被选择

    /**
     * Order must mirror writeToParcel field for field; adding or reordering one side alone shifts
     * every later value into the wrong field.
     */
    protected TrainsEntity(Parcel in) {
        // Byte 0 means id was written as null and no long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        trainId = in.readString();
        name = in.readString();
        common_location = in.readString();
        locationLo = in.readString();
        locationLa = in.readString();
        trainCode = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        // Written last as a byte: 1 becomes true, 0 becomes false.
        isSelect = in.readByte() != 0;
    }

    /**
     * Leaves isSelect at its default false.
     */
    public TrainsEntity(Long id, String trainId, String name, String common_location,
                        String locationLo, String locationLa, String trainCode, String cityId,
                        String cityName) {
        this.id = id;
        this.trainId = trainId;
        this.name = name;
        this.common_location = common_location;
        this.locationLo = locationLo;
        this.locationLa = locationLa;
        this.trainCode = trainCode;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public TrainsEntity() {
    }

    /**
     * Android rebuilds instances through this public static CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<TrainsEntity> CREATOR = new Creator<TrainsEntity>() {
        @Override
        public TrainsEntity createFromParcel(Parcel in) {
            return new TrainsEntity(in);
        }

        @Override
        public TrainsEntity[] newArray(int size) {
            return new TrainsEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, id 42 is written as byte 1 followed by long 42, and a null id is written as
        // a single byte 0.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(id);
        }
        dest.writeString(trainId);
        dest.writeString(name);
        dest.writeString(common_location);
        dest.writeString(locationLo);
        dest.writeString(locationLa);
        dest.writeString(trainCode);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTrainId() {
        return this.trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getCommon_location() {
        return this.common_location;
    }

    public void setCommon_location(String common_location) {
        this.common_location = common_location;
    }

    /**
     * Alias of getLocationLo; both read and write the same locationLo field, as the latitude pair
     * does for locationLa.
     */
    public String getCommon_longitude() {
        return locationLo;
    }

    public void setCommon_longitude(String locationLo) {
        this.locationLo = locationLo;
    }

    public String getCommon_latitude() {
        return this.locationLa;
    }

    public void setCommon_latitude(String locationLa) {
        this.locationLa = locationLa;
    }

    public String getTrainCode() {
        return this.trainCode;
    }

    public void setTrainCode(String trainCode) {
        this.trainCode = trainCode;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Appends the station suffix on every call, so after setName("北京") this returns "北京站" and the
     * value does not round-trip; a null name gives "null站".
     */
    public String getName() {
        return name + "站";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLocationLo() {
        return this.locationLo;
    }

    public void setLocationLo(String locationLo) {
        this.locationLo = locationLo;
    }

    public String getLocationLa() {
        return this.locationLa;
    }

    public void setLocationLa(String locationLa) {
        this.locationLa = locationLa;
    }
}
