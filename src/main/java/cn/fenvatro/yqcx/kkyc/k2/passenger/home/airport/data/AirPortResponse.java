/*
 * Models a flight lookup response: a list of AirPlaneEntity records plus a top-level planeNumber,
 * an integer returnCode and msg. Only AirPlaneEntity is Parcelable, so a single record can travel
 * in a Parcel while the outer response cannot. Its writeToParcel and its Parcel constructor handle
 * the same fields in the same order, because a Parcel is read back strictly by position.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class AirPortResponse implements NoProguard {

    /**
     * Public-field record of 26 String fields and one int field; internationalType is the only
     * int, so it alone goes through writeInt and readInt.
     */
    public static class AirPlaneEntity implements Parcelable, NoProguard {
        public String planeNumber;
        public String arrDate;
        /**
         * This returnCode is a String, while the outer response's returnCode is an int.
         */
        public String returnCode;
        public String returnMessage;
        public String planDate;
        public String cityName;
        public String state;
        public String arrCode;
        public String depCode;
        public String flightArr;
        public String flightDep;
        public String airportName;
        public String locationLo;
        public String locationLoBD;
        public String location;
        public String locationBD;
        public String locationLa;
        public String locationLaBD;
        public String flightDepAirport;
        public String flightArrAirport;

        public String dstTimezone;
        public String cityId;
        /**
         * Being a primitive int, it reads as 0 when unset and can never come back null from a
         * Parcel.
         */
        public int internationalType;
        /*外场坐标*/
        public String common_locationLo;
        public String common_locationLa;

        public String defaultTime;
        public String timeList;

        /**
         * Leaves every String null and internationalType at 0; callers fill the public fields
         * directly.
         */
        public AirPlaneEntity() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 27 values in declaration order; a new field must be written and read at the
            // same position in both methods, or every later read picks up a neighbouring value.
            dest.writeString(this.planeNumber);
            dest.writeString(this.arrDate);
            dest.writeString(this.returnCode);
            dest.writeString(this.returnMessage);
            dest.writeString(this.planDate);
            dest.writeString(this.cityName);
            dest.writeString(this.state);
            dest.writeString(this.arrCode);
            dest.writeString(this.depCode);
            dest.writeString(this.flightArr);
            dest.writeString(this.flightDep);
            dest.writeString(this.airportName);
            dest.writeString(this.locationLo);
            dest.writeString(this.locationLoBD);
            dest.writeString(this.location);
            dest.writeString(this.locationBD);
            dest.writeString(this.locationLa);
            dest.writeString(this.locationLaBD);
            dest.writeString(this.flightDepAirport);
            dest.writeString(this.flightArrAirport);
            dest.writeString(this.dstTimezone);
            dest.writeString(this.cityId);
            // The int sits between cityId and common_locationLo, and the constructor reads it at
            // exactly that spot.
            dest.writeInt(this.internationalType);
            dest.writeString(this.common_locationLo);
            dest.writeString(this.common_locationLa);
            dest.writeString(this.defaultTime);
            dest.writeString(this.timeList);
        }

        /**
         * Used through CREATOR; it reads the values back in the same order writeToParcel wrote
         * them.
         */
        protected AirPlaneEntity(Parcel in) {
            this.planeNumber = in.readString();
            this.arrDate = in.readString();
            this.returnCode = in.readString();
            this.returnMessage = in.readString();
            this.planDate = in.readString();
            this.cityName = in.readString();
            this.state = in.readString();
            this.arrCode = in.readString();
            this.depCode = in.readString();
            this.flightArr = in.readString();
            this.flightDep = in.readString();
            this.airportName = in.readString();
            this.locationLo = in.readString();
            this.locationLoBD = in.readString();
            this.location = in.readString();
            this.locationBD = in.readString();
            this.locationLa = in.readString();
            this.locationLaBD = in.readString();
            this.flightDepAirport = in.readString();
            this.flightArrAirport = in.readString();
            this.dstTimezone = in.readString();
            this.cityId = in.readString();
            this.internationalType = in.readInt();
            this.common_locationLo = in.readString();
            this.common_locationLa = in.readString();
            this.defaultTime = in.readString();
            this.timeList = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR: createFromParcel delegates to the protected Parcel
         * constructor, and newArray only allocates an array of nulls.
         */
        public static final Creator<AirPlaneEntity> CREATOR = new Creator<AirPlaneEntity>() {
            @Override
            public AirPlaneEntity createFromParcel(Parcel source) {
                return new AirPlaneEntity(source);
            }

            @Override
            public AirPlaneEntity[] newArray(int size) {
                return new AirPlaneEntity[size];
            }
        };

    }

    /**
     * Each element can be parcelled on its own; the list itself is only a plain field.
     */
    public List<AirPlaneEntity> flightMapList;
    public String planeNumber;
    public int returnCode;
    public String msg;

}
