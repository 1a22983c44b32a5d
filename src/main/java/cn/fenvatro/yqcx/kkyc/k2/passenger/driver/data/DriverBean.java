/*
 * Carries one driver's identity, vehicle and avatar data plus two UI flags, and can be passed
 * between Android components as a Parcelable. Equality and hash code depend only on driverId, so
 * list lookups treat beans with the same id as the same driver whatever their flags.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class DriverBean implements Parcelable, NoProguard {
    /**
     * Selection flag that the adapter reads to pick the checked icon and selected state; false
     * means not selected.
     */
    public boolean driverTag = false;
    public String driverGroupId;
    public String driverId;
    //司机姓名
    public String driverName;
    public String driverGroupName;
    //车牌号
    public String driverLicense;
    //车型描述
    public String modelDetail;
    //头像
    public String photoSrct;

    public boolean isSearch = false;

    public DriverBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field must change both methods, or values shift into the wrong fields. Booleans travel as
     * one byte, and any nonzero value reads as true.
     */
    protected DriverBean(Parcel in) {
        driverTag = in.readByte() != 0;
        driverGroupId = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverGroupName = in.readString();
        driverLicense = in.readString();
        modelDetail = in.readString();
        photoSrct = in.readString();
        isSearch = in.readByte() != 0;
    }

    public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
        @Override
        public DriverBean createFromParcel(Parcel in) {
            return new DriverBean(in);
        }

        @Override
        public DriverBean[] newArray(int size) {
            return new DriverBean[size];
        }
    };

    /**
     * driverId must be non-null on the receiver, or this throws NullPointerException; hashCode has
     * the same requirement.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DriverBean that = (DriverBean) o;
        return driverId.equals(that.driverId);
    }

    @Override
    public int hashCode() {
        return driverId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (driverTag ? 1 : 0));
        dest.writeString(driverGroupId);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverGroupName);
        dest.writeString(driverLicense);
        dest.writeString(modelDetail);
        dest.writeString(photoSrct);
        dest.writeByte((byte) (isSearch ? 1 : 0));
    }
}
