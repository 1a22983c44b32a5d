/*
 * Carries a chosen contact between Android components as a Parcelable: whether it is the user, a
 * phone, a name and a service type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

@SuppressWarnings({"WeakerAccess", "unused", "CanBeFinal"})
public class SelectContact implements Parcelable, NoProguard{
    public boolean isMe;
    public String phone;
    public String name;
    public int serviceType;

    public SelectContact(){}

    public SelectContact(boolean isMe, String phone, String name, int serviceType) {
        this.isMe = isMe;
        this.phone = phone;
        this.name = name;
        this.serviceType = serviceType;
    }

    @SuppressWarnings("unused")
    public SelectContact(String name, String phone, boolean isMe) {
        this.name = name;
        this.phone = phone;
        this.isMe = isMe;
    }

    @SuppressWarnings("unused")
    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as serviceType, name, phone, isMe, and the Parcel constructor must
        // read them in exactly this order, or values land in the wrong fields.
        dest.writeInt(this.serviceType);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isMe ? (byte) 1 : (byte) 0);
    }

    protected SelectContact(Parcel in) {
        this.serviceType = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.isMe = in.readByte() != 0;
    }

    // The Parcelable mechanism uses CREATOR to rebuild single instances and arrays from a Parcel.
    public static final Creator<SelectContact> CREATOR = new Creator<SelectContact>() {
        @Override
        public SelectContact createFromParcel(Parcel source) {
            return new SelectContact(source);
        }

        @Override
        public SelectContact[] newArray(int size) {
            return new SelectContact[size];
        }
    };
}
