/*
 * Carries one rider's name and phone across Android component boundaries as a Parcel.
 * writeToParcel writes the two strings, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

/**
 * A rider of a business car application (sent as riderPassengers).
 */
public class PassengerData implements Parcelable, NoProguard {
    public String name;
    public String phone;

    public PassengerData() {
    }

    /**
     * Reads in the order writeToParcel writes, name then phone. A new field must go in at the same
     * spot on both sides, or every later read shifts.
     */
    protected PassengerData(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassengerData> CREATOR = new Creator<PassengerData>() {
        @Override
        public PassengerData createFromParcel(Parcel source) {
            return new PassengerData(source);
        }

        @Override
        public PassengerData[] newArray(int size) {
            return new PassengerData[size];
        }
    };
}
