/*
 * Describes one requested car type in an application: how many cars, which car-type group, and
 * that type's estimated cost, parcelled as two ints followed by a double.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CarData implements Parcelable {
    /**
     * 用车数量
     */
    private int orderQuantity;
    /**
     * 车型Id
     */
    private int bookingGroupids;
    /**
     * 车型费用预估
     */
    private double estimatedAmount;

    public CarData() {
    }

    /**
     * The accessors are named quantity and groupId, while the fields they read and write are
     * orderQuantity and bookingGroupids.
     */
    public int getQuantity() {
        return orderQuantity;
    }

    public void setQuantity(int quantity) {
        this.orderQuantity = quantity;
    }

    public int getGroupId() {
        return bookingGroupids;
    }

    public void setGroupId(int groupId) {
        this.bookingGroupids = groupId;
    }

    public double getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    /**
     * Reads in the same int, int, double order that writeToParcel writes; changing one side
     * without the other silently swaps quantity and group id.
     */
    protected CarData(Parcel in) {
        orderQuantity = in.readInt();
        bookingGroupids = in.readInt();
        estimatedAmount = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarData> CREATOR = new Creator<CarData>() {
        @Override
        public CarData createFromParcel(Parcel in) {
            return new CarData(in);
        }

        @Override
        public CarData[] newArray(int size) {
            return new CarData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(orderQuantity);
        parcel.writeInt(bookingGroupids);
        parcel.writeDouble(estimatedAmount);
    }
}
