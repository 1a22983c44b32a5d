/*
 * Wraps an order submission reply as code, msg and an OrderData payload holding the order id,
 * number, service type id, maxReleaseTime and dispatcherCode. Only OrderData is Parcelable.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

/**
 * 下单的结果
 */
public class SubmitOrderResult implements NoProguard {
    public int code;
    public String msg;
    public OrderData data;

    public static class OrderData implements Parcelable, NoProguard {
        public int orderId;
        public String orderNo;
        /**
         * Kept as a String here, though the other order results carry their service type as an
         * int.
         */
        public String serviceTypeId;
        public int maxReleaseTime;
        // 0：可以释放持有额度，1：不可已释放持有额度
        public int dispatcherCode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes five values; the Parcel constructor below reads the same five in this exact
            // order, so any change must be made on both sides.
            dest.writeInt(orderId);
            dest.writeString(orderNo);
            dest.writeString(serviceTypeId);
            dest.writeInt(maxReleaseTime);
            dest.writeInt(dispatcherCode);
        }

        /**
         * The no-arg constructor leaves every field at its default, 0 or null.
         */
        public OrderData() {
        }

        protected OrderData(Parcel in) {
            orderId = in.readInt();
            orderNo = in.readString();
            serviceTypeId = in.readString();
            maxReleaseTime = in.readInt();
            dispatcherCode = in.readInt();
        }

        public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
            @Override
            public OrderData createFromParcel(Parcel in) {
                return new OrderData(in);
            }

            @Override
            public OrderData[] newArray(int size) {
                return new OrderData[size];
            }
        };
    }
}
