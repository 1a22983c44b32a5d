/*
 * Carries a pushed order's city, service type, start and end addresses with their POIs, flight
 * number, departure and arrival times and codes, flight state and booking time. It lets this data
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, with serviceType as the only int. CREATOR rebuilds
 * instances through that constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class TrainOrderPushData implements Parcelable,NoProguard {

    public String pushCity;
    public int serviceType;
    public String startAdr;
    public String startPoi;
    public String endAdr;
    public String endPoi;
    public String flightNum;
    public String flightArrDate; //实际到达时间
    public String flightDepartDate; //实际起飞时间
    public String depCode;//始发站城市三字码
    public String arrCode;//目的站城市三字码
    public String flightState;
    public String bookingDate; //预约时间

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirteen fields in declaration order. A new field needs a write here and a read
     * at the same position in the Parcel constructor, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pushCity);
        dest.writeInt(this.serviceType);
        dest.writeString(this.startAdr);
        dest.writeString(this.startPoi);
        dest.writeString(this.endAdr);
        dest.writeString(this.endPoi);
        dest.writeString(this.flightNum);
        dest.writeString(this.flightArrDate);
        dest.writeString(this.flightDepartDate);
        dest.writeString(this.depCode);
        dest.writeString(this.arrCode);
        dest.writeString(this.flightState);
        dest.writeString(this.bookingDate);
    }

    /**
     * Leaves every string null and serviceType 0; callers fill the public fields directly.
     */
    public TrainOrderPushData() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them.
     */
    protected TrainOrderPushData(Parcel in) {
        this.pushCity = in.readString();
        this.serviceType = in.readInt();
        this.startAdr = in.readString();
        this.startPoi = in.readString();
        this.endAdr = in.readString();
        this.endPoi = in.readString();
        this.flightNum = in.readString();
        this.flightArrDate = in.readString();
        this.flightDepartDate = in.readString();
        this.depCode = in.readString();
        this.arrCode = in.readString();
        this.flightState = in.readString();
        this.bookingDate = in.readString();
    }

    /**
     * Lets Android rebuild a single instance, or an empty array of them, from a Parcel.
     */
    public static final Parcelable.Creator<TrainOrderPushData> CREATOR = new Parcelable.Creator<TrainOrderPushData>() {
        @Override
        public TrainOrderPushData createFromParcel(Parcel source) {
            return new TrainOrderPushData(source);
        }

        @Override
        public TrainOrderPushData[] newArray(int size) {
            return new TrainOrderPushData[size];
        }
    };
}
