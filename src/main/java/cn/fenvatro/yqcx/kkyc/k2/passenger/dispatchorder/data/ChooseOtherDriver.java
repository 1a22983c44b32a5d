/*
 * Parcelable holder for a flag to choose another driver plus a service type, so it can travel
 * between Android components inside a Parcel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseOtherDriver implements Parcelable {

    public boolean chooseOther;
    public int serviceType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a byte then an int, and the Parcel constructor must read them back in that same
        // order; the boolean is written as 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.chooseOther ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serviceType);
    }

    public ChooseOtherDriver() {
    }

    protected ChooseOtherDriver(Parcel in) {
        this.chooseOther = in.readByte() != 0;
        this.serviceType = in.readInt();
    }

    public static final Creator<ChooseOtherDriver> CREATOR = new Creator<ChooseOtherDriver>() {
        @Override
        public ChooseOtherDriver createFromParcel(Parcel source) {
            return new ChooseOtherDriver(source);
        }

        @Override
        public ChooseOtherDriver[] newArray(int size) {
            return new ChooseOtherDriver[size];
        }
    };
}
