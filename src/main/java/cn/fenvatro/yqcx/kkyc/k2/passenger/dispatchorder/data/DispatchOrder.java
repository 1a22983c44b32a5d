/*
 * Parcelable dispatch order result with a top-level return code, group, order identifiers, service
 * type and status, plus a nested OrderBean holding booking details such as addresses, flight
 * codes, connecting-flight data, plate and driver name. Each class writes its fields in
 * writeToParcel and reads them in a protected Parcel constructor in exactly the same sequence.
 * Android rebuilds instances and arrays through each class's CREATOR. The outer object writes the
 * nested bean with writeParcelable, so the bean's own CREATOR handles that part when it is read
 * back.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class DispatchOrder implements Parcelable, NoProguard {

    public int returnCode;
    public int groupId;
    public String orderId;
    public String orderNo;
    public int serviceTypeId;
    public int status;

    public OrderBean order;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: the constructor reads returnCode, groupId,
        // orderId, orderNo, serviceTypeId, status and then order, so adding or moving a field
        // means changing both places together, or every later value shifts.
        dest.writeInt(this.returnCode);
        dest.writeInt(this.groupId);
        dest.writeString(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeInt(this.serviceTypeId);
        dest.writeInt(this.status);
        // Writes the nested bean's class name and then the bean through its own writeToParcel,
        // passing the same flags; a null order is written as a null marker and reads back as null.
        dest.writeParcelable(this.order, flags);
    }

    public DispatchOrder() {
    }

    /**
     * Reached through CREATOR; each read must mirror writeToParcel one for one, with ints and
     * strings in the same slots.
     */
    protected DispatchOrder(Parcel in) {
        this.returnCode = in.readInt();
        this.groupId = in.readInt();
        this.orderId = in.readString();
        this.orderNo = in.readString();
        this.serviceTypeId = in.readInt();
        this.status = in.readInt();
        // The OrderBean class loader lets readParcelable resolve OrderBean's CREATOR when it
        // rebuilds the nested bean.
        this.order = in.readParcelable(OrderBean.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR by name to unparcel DispatchOrder; newArray returns a
     * typed array of the requested size with every entry null.
     */
    public static final Creator<DispatchOrder> CREATOR = new Creator<DispatchOrder>() {
        @Override
        public DispatchOrder createFromParcel(Parcel source) {
            return new DispatchOrder(source);
        }

        @Override
        public DispatchOrder[] newArray(int size) {
            return new DispatchOrder[size];
        }
    };

    /**
     * Booking details nested in DispatchOrder; status, serviceTypeId, orderId and orderNo exist
     * both here and on the outer object, and the two copies are parceled separately.
     */
    public static class OrderBean implements Parcelable, NoProguard {

        public int status;
        public int serviceTypeId;
        public String orderId;
        public String orderNo;
        public String arrCode;
        public String bookingDate;
        public String color;
        public String connectingFlightArrDate;
        public String connectingFlightBookingDate;
        public String connectingFlightBookingEndAddr;
        public String connectingFlightBookingEndGpsPoint;
        public String connectingFlightBookingEndGpsPointBD;
        public String connectingFlightBookingStartAddr;
        public String connectingFlightBookingStartGpsPoint;
        public String connectingFlightBookingStartGpsPointBD;
        public String connectingFlightDepartDate;
        public int connectingFlightFlag;
        public String connectingFlightNo;
        public String depCode;
        public String endAddr;
        public String flightState;
        public int serviceCityId;
        public String startAddr;
        public String licensePlates;
        public String driverName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.serviceTypeId);
            dest.writeString(this.orderId);
            dest.writeString(this.orderNo);
            dest.writeString(this.arrCode);
            dest.writeString(this.bookingDate);
            dest.writeString(this.color);
            dest.writeString(this.connectingFlightArrDate);
            dest.writeString(this.connectingFlightBookingDate);
            dest.writeString(this.connectingFlightBookingEndAddr);
            dest.writeString(this.connectingFlightBookingEndGpsPoint);
            dest.writeString(this.connectingFlightBookingEndGpsPointBD);
            dest.writeString(this.connectingFlightBookingStartAddr);
            dest.writeString(this.connectingFlightBookingStartGpsPoint);
            dest.writeString(this.connectingFlightBookingStartGpsPointBD);
            dest.writeString(this.connectingFlightDepartDate);
            // connectingFlightFlag is an int between two runs of strings; moving it on only one
            // side would misread every field after it.
            dest.writeInt(this.connectingFlightFlag);
            dest.writeString(this.connectingFlightNo);
            dest.writeString(this.depCode);
            dest.writeString(this.endAddr);
            dest.writeString(this.flightState);
            dest.writeInt(this.serviceCityId);
            dest.writeString(this.startAddr);
            dest.writeString(this.licensePlates);
            dest.writeString(this.driverName);
        }

        public OrderBean() {
        }

        /**
         * Mirrors writeToParcel field for field; any string written as null reads back as null.
         */
        protected OrderBean(Parcel in) {
            this.status = in.readInt();
            this.serviceTypeId = in.readInt();
            this.orderId = in.readString();
            this.orderNo = in.readString();
            this.arrCode = in.readString();
            this.bookingDate = in.readString();
            this.color = in.readString();
            this.connectingFlightArrDate = in.readString();
            this.connectingFlightBookingDate = in.readString();
            this.connectingFlightBookingEndAddr = in.readString();
            this.connectingFlightBookingEndGpsPoint = in.readString();
            this.connectingFlightBookingEndGpsPointBD = in.readString();
            this.connectingFlightBookingStartAddr = in.readString();
            this.connectingFlightBookingStartGpsPoint = in.readString();
            this.connectingFlightBookingStartGpsPointBD = in.readString();
            this.connectingFlightDepartDate = in.readString();
            this.connectingFlightFlag = in.readInt();
            this.connectingFlightNo = in.readString();
            this.depCode = in.readString();
            this.endAddr = in.readString();
            this.flightState = in.readString();
            this.serviceCityId = in.readInt();
            this.startAddr = in.readString();
            this.licensePlates = in.readString();
            this.driverName = in.readString();
        }

        /**
         * This is the CREATOR that readParcelable in DispatchOrder uses to rebuild the nested
         * bean.
         */
        public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
            @Override
            public OrderBean createFromParcel(Parcel source) {
                return new OrderBean(source);
            }

            @Override
            public OrderBean[] newArray(int size) {
                return new OrderBean[size];
            }
        };
    }
}
