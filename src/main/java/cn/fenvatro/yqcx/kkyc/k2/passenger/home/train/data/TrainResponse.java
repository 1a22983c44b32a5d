/*
 * Wraps TrainEntity, a record of station names, train number, times, codes, several location
 * strings, timezone, city data and a return code and message. TrainResponse itself has no fields,
 * and TrainEntity carries all the data. TrainEntity can be passed as a Parcelable: it writes every
 * field except returnCode in a fixed order, and its Parcel constructor reads them back in that
 * same order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class TrainResponse implements NoProguard{

    public static class TrainEntity implements Parcelable,NoProguard{
        /**
         * Starts as "0" on every new instance, including ones rebuilt from a Parcel, because
         * writeToParcel does not carry it. A copy sent through a Parcel therefore comes back with
         * "0" whatever the sender held.
         */
        public String returnCode = "0";
        public String startStationName;
        public String endStationName;
        public String trainNo;
        public String arriveTime;
        public String returnMessage;
        public String departTime;
        public String state;
        //站点三字码
        public String arrCode;
        public String depCode;
        public String flightArr;
        public String  flightDep;
        //站点名称
        public String name;
        public String locationLo;
        public String locationLoBD;
        public String location;
        public String locationBD;
        public String locationLa;
        public String locationLaBD;
        public String dstTimezone;
        public String cityId;
        public int internationalType;
        public String defaultTime;
        public String timeList;
        public String cityName;
        /**
         * Leaves every string null except returnCode, and leaves internationalType at 0; callers
         * fill the public fields directly.
         */
        public TrainEntity() {

        }

        /**
         * Appends the character 站 to name. By Java string concatenation, a null name yields the
         * text "null站".
         */
        public String getName() {
            return name+"站";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in a fixed order, with internationalType as the only int. The Parcel
         * constructor must read them in exactly this order, or later fields shift.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startStationName);
            dest.writeString(this.endStationName);
            dest.writeString(this.trainNo);
            dest.writeString(this.arriveTime);
            dest.writeString(this.returnMessage);
            dest.writeString(this.departTime);
            dest.writeString(this.state);
            dest.writeString(this.arrCode);
            dest.writeString(this.depCode);
            dest.writeString(this.flightArr);
            dest.writeString(this.flightDep);
            dest.writeString(this.name);
            dest.writeString(this.locationLo);
            dest.writeString(this.locationLoBD);
            dest.writeString(this.location);
            dest.writeString(this.locationBD);
            dest.writeString(this.locationLa);
            dest.writeString(this.locationLaBD);
            dest.writeString(this.dstTimezone);
            dest.writeString(this.cityId);
            dest.writeInt(this.internationalType);
            dest.writeString(this.defaultTime);
            dest.writeString(this.timeList);
            dest.writeString(this.cityName);
        }

        /**
         * Reads the values back in the order writeToParcel wrote them; returnCode keeps its "0"
         * initialiser.
         */
        protected TrainEntity(Parcel in) {
            this.startStationName = in.readString();
            this.endStationName = in.readString();
            this.trainNo = in.readString();
            this.arriveTime = in.readString();
            this.returnMessage = in.readString();
            this.departTime = in.readString();
            this.state = in.readString();
            this.arrCode = in.readString();
            this.depCode = in.readString();
            this.flightArr = in.readString();
            this.flightDep = in.readString();
            this.name = in.readString();
            this.locationLo = in.readString();
            this.locationLoBD = in.readString();
            this.location = in.readString();
            this.locationBD = in.readString();
            this.locationLa = in.readString();
            this.locationLaBD = in.readString();
            this.dstTimezone = in.readString();
            this.cityId = in.readString();
            this.internationalType = in.readInt();
            this.defaultTime = in.readString();
            this.timeList = in.readString();
            this.cityName = in.readString();
        }

        /**
         * Lets Android rebuild a TrainEntity, or an empty array of them, from a Parcel.
         */
        public static final Creator<TrainEntity> CREATOR = new Creator<TrainEntity>() {
            @Override
            public TrainEntity createFromParcel(Parcel source) {
                return new TrainEntity(source);
            }

            @Override
            public TrainEntity[] newArray(int size) {
                return new TrainEntity[size];
            }
        };
    }

}
