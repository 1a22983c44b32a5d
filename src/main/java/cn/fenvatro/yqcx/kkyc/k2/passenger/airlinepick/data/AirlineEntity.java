package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Flight number plus service type, parcelable so it can travel in a Bundle or Intent.
 */
public class AirlineEntity implements Parcelable {
    private Long id;

    private String airLineNum; //航空信息
    private Integer serviceType; //服务类型
    private int code; //类型+航空号码= code

    public AirlineEntity(String airLineNum, Integer serviceType) {
        this.airLineNum = airLineNum;
        this.serviceType = serviceType;
        // code is the hash used by hashCode and compared first by equals, derived once here;
        // setters do not refresh it. Neither argument may be null, or this throws
        // NullPointerException.
        this.code = (airLineNum.hashCode() + serviceType.hashCode()) * 31;
    }

    /**
     * Takes code as given, so a caller can rebuild an entity with its stored code.
     */
    public AirlineEntity(Long id, String airLineNum, Integer serviceType, int code) {
        this.id = id;
        this.airLineNum = airLineNum;
        this.serviceType = serviceType;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAirLineNum() {
        return airLineNum;
    }

    public void setAirLineNum(String airLineNum) {
        this.airLineNum = airLineNum;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; id and serviceType go through
     * writeValue because they may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.airLineNum);
        dest.writeValue(this.serviceType);
        dest.writeInt(this.code);
    }

    protected AirlineEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.airLineNum = in.readString();
        this.serviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<AirlineEntity> CREATOR = new Parcelable.Creator<AirlineEntity>() {
        @Override
        public AirlineEntity createFromParcel(Parcel source) {
            return new AirlineEntity(source);
        }

        @Override
        public AirlineEntity[] newArray(int size) {
            return new AirlineEntity[size];
        }
    };

    /**
     * Leaves airLineNum and serviceType null and code at 0.
     */
    public AirlineEntity() {
    }

    /**
     * Two entities are equal when their codes, flight numbers and service types match, whatever
     * their id; this lets a collection treat the same flight and type as one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AirlineEntity that = (AirlineEntity) o;

        return code == that.code
                && Objects.equals(airLineNum, that.airLineNum)
                && Objects.equals(serviceType, that.serviceType);
    }

    @Override
    public int hashCode() {
        return code;
    }
}
