/*
 * Wraps a carpool order reply: code and msg beside a CarpoolData payload with the order id,
 * number, endpoints, service type, an OrderCarpoolBean and payment flags. Only CarpoolData is
 * Parcelable, so it is the part that can be passed between Android components while the outer
 * wrapper is not.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderCarpoolBean;
import cn.xuhao.android.lib.NoProguard;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/**
 * 拼车下单返回数据
 */
public class OrderResultCarpool implements NoProguard {
    public int code;
    public String msg;
    public CarpoolData data;

    /**
     * A static nested class, so it is made (from JSON or from a parcel) without an enclosing
     * OrderResultCarpool.
     */
    public static class CarpoolData implements Parcelable, NoProguard {
        public int orderId;
        public String orderNo;
        public OkLocationInfo.LngLat beginLocation;
        public OkLocationInfo.LngLat endLocation;
        /**
         * Defaults to -1 instead of 0; a parceled copy keeps whatever value was written, including
         * that -1.
         */
        public int serviceType = -1;
        public OrderCarpoolBean orderBaseBean;
        public boolean bussnissPay;
        public String groupIds;
        public int maxReleaseTime;

        public CarpoolData() {
        }

        protected CarpoolData(Parcel in) {
            // Reads follow writeToParcel field for field; orderId is an int here, unlike the
            // String ids in the other order results, so both sides must use readInt and writeInt.
            orderId = in.readInt();
            orderNo = in.readString();
            beginLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
            endLocation = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
            serviceType = in.readInt();
            // OrderCarpoolBean goes through readParcelable, so it must be Parcelable itself, and
            // its class loader is given to locate it.
            orderBaseBean = in.readParcelable(OrderCarpoolBean.class.getClassLoader());
            bussnissPay = in.readByte() != 0;
            groupIds = in.readString();
            maxReleaseTime = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0, as no written value needs special content flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orderId);
            dest.writeString(orderNo);
            dest.writeParcelable(beginLocation, flags);
            dest.writeParcelable(endLocation, flags);
            dest.writeInt(serviceType);
            dest.writeParcelable(orderBaseBean, flags);
            dest.writeByte((byte) (bussnissPay ? 1 : 0));
            dest.writeString(groupIds);
            dest.writeInt(maxReleaseTime);
        }

        /**
         * Static, as the Parcelable framework looks CREATOR up as a static field.
         */
        public static final Creator<CarpoolData> CREATOR = new Creator<CarpoolData>() {
            @Override
            public CarpoolData createFromParcel(Parcel in) {
                return new CarpoolData(in);
            }

            @Override
            public CarpoolData[] newArray(int size) {
                return new CarpoolData[size];
            }
        };
    }
}
