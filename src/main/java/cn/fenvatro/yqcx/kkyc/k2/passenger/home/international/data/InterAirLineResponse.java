/*
 * Wraps a server reply whose data is a list of flight entries. Each AirLineEntity can travel
 * through a Parcel on its own, even though the outer reply cannot. writeToParcel writes one int,
 * then fourteen strings, then two more ints, and the Parcel constructor reads them back in exactly
 * that sequence. CREATOR rebuilds entries through that constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * Describle: 国际出行航班模型
 * <p>
 */
public class InterAirLineResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public String responseDate;
    public List<AirLineEntity> data;

    public static class AirLineEntity  implements Parcelable,NoProguard{

        public int serviceType;
        public String number;
        public String arrive;
        public String airport;
        public String airportCode;
        public String flightDep;
        public String flightDepCode;
        public String depLo;
        public String depLa;
        public String flightArr;
        public String flightArrCode;
        public String cityId;
        public String dstTimezone;
        public String flightDepAirport;
        public String flightArrAirport;
        public int navigationId;
        public int type;

        /**
         * Leaves every field at its Java default: null for strings and 0 for ints.
         */
        public AirLineEntity() {

        }

        protected AirLineEntity(Parcel in) {
            // serviceType comes first, and navigationId and type come last. A new field has to go
            // at the same spot in both this constructor and writeToParcel, or every later value
            // lands in the wrong field.
            serviceType = in.readInt();
            number = in.readString();
            arrive = in.readString();
            airport = in.readString();
            airportCode = in.readString();
            flightDep = in.readString();
            flightDepCode = in.readString();
            depLo = in.readString();
            depLa = in.readString();
            flightArr = in.readString();
            flightArrCode = in.readString();
            // cityId is a string here, while the place replies in this package hold cityId as an
            // int.
            cityId = in.readString();
            dstTimezone = in.readString();
            flightDepAirport = in.readString();
            flightArrAirport = in.readString();
            navigationId = in.readInt();
            type = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the entity holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each write type must pair with the matching read: writeInt with readInt, writeString
            // with readString.
            dest.writeInt(serviceType);
            dest.writeString(number);
            dest.writeString(arrive);
            dest.writeString(airport);
            dest.writeString(airportCode);
            dest.writeString(flightDep);
            dest.writeString(flightDepCode);
            dest.writeString(depLo);
            dest.writeString(depLa);
            dest.writeString(flightArr);
            dest.writeString(flightArrCode);
            dest.writeString(cityId);
            dest.writeString(dstTimezone);
            dest.writeString(flightDepAirport);
            dest.writeString(flightArrAirport);
            dest.writeInt(navigationId);
            dest.writeInt(type);
        }

        public static final Creator<AirLineEntity> CREATOR = new Creator<AirLineEntity>() {
            @Override
            public AirLineEntity createFromParcel(Parcel in) {
                return new AirLineEntity(in);
            }

            @Override
            public AirLineEntity[] newArray(int size) {
                return new AirLineEntity[size];
            }
        };
    }
}
