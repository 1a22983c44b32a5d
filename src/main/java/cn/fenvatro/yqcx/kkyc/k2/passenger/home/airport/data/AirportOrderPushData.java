/*
 * Bundles the fields of an airport order: service type, start and end address with their
 * locations, flight number and dates, departure and arrival codes, flight state and booking time.
 * It implements Parcelable so the record can be handed between Android components. writeToParcel
 * and the Parcel constructor mirror each other field by field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class AirportOrderPushData implements Parcelable, NoProguard {
    public String pushCity;

    public int serviceType;         //服务类型

    public String startAdr;         //起点
    public String startPoi;         //起点Location
    public String endAdr;           //终点名称
    public String endPoi;           //终点Location

    public String flightNum;        //航班号
    public String flightArrDate;    //降落日期
    public String flightDepartDate; //起飞日期
    public String depCode;          //起飞地
    public String arrCode;          //目的地
    public String flightState;      //准点
    public String bookingDate;      //约车用车时间

    /**
     * Leaves every String null and serviceType at 0; callers set the public fields directly.
     */
    public AirportOrderPushData() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes thirteen values in a fixed order, with serviceType the only int and second in
        // line; the constructor below reads them back in exactly this order.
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
     * A changed read order would shift each later value into the wrong field.
     */
    protected AirportOrderPushData(Parcel in) {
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
     * Static factory that Parcel uses to rebuild instances through the protected constructor.
     */
    public static final Creator<AirportOrderPushData> CREATOR = new Creator<AirportOrderPushData>() {
        @Override
        public AirportOrderPushData createFromParcel(Parcel source) {
            return new AirportOrderPushData(source);
        }

        @Override
        public AirportOrderPushData[] newArray(int size) {
            return new AirportOrderPushData[size];
        }
    };
}
