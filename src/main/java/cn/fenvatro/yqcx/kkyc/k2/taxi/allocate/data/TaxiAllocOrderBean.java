/*
 * Carries one allocated taxi order's booking, address, user, status and payment fields, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two must always change together.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class TaxiAllocOrderBean implements Parcelable, NoProguard {
    public String bookingDate;
    public String title;
    public String bookingEndAddr;
    public String userId;
    public String bookingStartPoint;
    public String bookingEndPoint;
    public String bookingStartAddr;
    public String orderId;
    public String userType;
    //订单状态
    public int status;
    public boolean isDriverPayee;

    public String dispatchCostAmount;
    /**
     * Nothing writes this field to the parcel or reads it back, so an instance rebuilt through
     * CREATOR has it null.
     */
    public Number factAmount;
    public String totalAmount;
    public String otherAmount;
    public int payMethod;


    public TaxiAllocOrderBean() {
    }

    /**
     * Each read must match writeToParcel in order and type; adding a field on only one side shifts
     * every later value.
     */
    protected TaxiAllocOrderBean(Parcel in) {
        bookingDate = in.readString();
        title = in.readString();
        bookingEndAddr = in.readString();
        userId = in.readString();
        bookingStartPoint = in.readString();
        bookingEndPoint = in.readString();
        bookingStartAddr = in.readString();
        orderId = in.readString();
        userType = in.readString();
        status = in.readInt();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        isDriverPayee = in.readByte() != 0;
        dispatchCostAmount = in.readString();
        totalAmount = in.readString();
        otherAmount = in.readString();
        payMethod = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero signals that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingDate);
        dest.writeString(title);
        dest.writeString(bookingEndAddr);
        dest.writeString(userId);
        dest.writeString(bookingStartPoint);
        dest.writeString(bookingEndPoint);
        dest.writeString(bookingStartAddr);
        dest.writeString(orderId);
        dest.writeString(userType);
        dest.writeInt(status);
        dest.writeByte((byte) (isDriverPayee ? 1 : 0));
        dest.writeString(dispatchCostAmount);
        dest.writeString(totalAmount);
        dest.writeString(otherAmount);
        dest.writeInt(payMethod);
    }

    public static final Creator<TaxiAllocOrderBean> CREATOR = new Creator<TaxiAllocOrderBean>() {
        @Override
        public TaxiAllocOrderBean createFromParcel(Parcel in) {
            return new TaxiAllocOrderBean(in);
        }

        @Override
        public TaxiAllocOrderBean[] newArray(int size) {
            return new TaxiAllocOrderBean[size];
        }
    };
}
