/*
 * Value object for a train number and service type that can travel in an Android Parcel. Its int
 * code is derived in the two-argument constructor or supplied as-is by the four-argument and
 * Parcel constructors, and hashCode returns it unchanged while equals compares it alongside
 * trainNum and serviceType. writeToParcel and the Parcel constructor must agree on field order:
 * id, trainNum, serviceType, code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Train number plus service type; hashing uses only the precomputed code field, equality also
 * compares train number and service type.
 */
public class TrainEntity implements Parcelable {
    private Long id;
    private String trainNum;
    private Integer serviceType;
    /**
     * Set only by constructors and setCode; setTrainNum and setServiceType leave it as it was, so
     * hashing keeps the value from construction.
     */
    private int code;

    public TrainEntity(String trainNum, Integer serviceType) {
        this.trainNum = trainNum;
        this.serviceType = serviceType;
        // Both arguments must be non-null or this line throws NullPointerException. Example:
        // "G1".hashCode() is 71*31+49 = 2250, Integer 1 hashes to 1, so code = (2250+1)*31 =
        // 69781.
        this.code = (trainNum.hashCode() + serviceType.hashCode()) * 31;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTrainNum() {
        return this.trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    public Integer getServiceType() {
        return this.serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id and serviceType so a null survives the round trip,
        // unlike writeInt.
        dest.writeValue(this.id);
        dest.writeString(this.trainNum);
        dest.writeValue(this.serviceType);
        dest.writeInt(this.code);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side corrupts
     * every field after the change.
     */
    protected TrainEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.trainNum = in.readString();
        this.serviceType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<TrainEntity> CREATOR
            = new Parcelable.Creator<TrainEntity>() {
        public TrainEntity createFromParcel(Parcel source) {
            return new TrainEntity(source);
        }

        public TrainEntity[] newArray(int size) {
            return new TrainEntity[size];
        }
    };

    /**
     * Takes code as given rather than recomputing it, so a stored code is restored unchanged.
     */
    public TrainEntity(Long id, String trainNum, Integer serviceType, int code) {
        this.id = id;
        this.trainNum = trainNum;
        this.serviceType = serviceType;
        this.code = code;
    }

    /**
     * Leaves every field null and code 0, so such instances all hash to 0 until setCode is called.
     */
    public TrainEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrainEntity that = (TrainEntity) o;

        // Two entities are equal when their codes, train numbers and service types match, even if
        // the ids differ.
        return this.code == that.code
                && Objects.equals(this.trainNum, that.trainNum)
                && Objects.equals(this.serviceType, that.serviceType);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because equal objects must share the same code.
        return this.code;
    }
}
