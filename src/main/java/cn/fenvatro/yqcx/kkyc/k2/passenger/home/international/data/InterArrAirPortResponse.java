/*
 * Holds the parsed list of terminals. Only the entries and their locations are Parcelable, so a
 * DataBean can be handed between screens but the wrapper itself cannot. Each DataBean writes its
 * three strings and then its nested LocationBean, and reading mirrors that order. LocationBean
 * keeps coordinates as text, so nothing here checks that they are numbers.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The terminals of an arrival airport abroad, each with its position.
 */
public class InterArrAirPortResponse implements NoProguard {
    /**
     * Stays null unless the parser sets it; nothing here supplies an empty list.
     */
    public List<DataBean> data;

    public static class DataBean implements Parcelable, NoProguard {
        public String airportCode;
        public String areaName;
        public String detail;
        public LocationBean location;

        public static class LocationBean implements Parcelable, NoProguard {
            public String longitude;
            public String latitude;

            public LocationBean() {
            }

            /**
             * Longitude comes before latitude on both sides. Swapping the order on only one side
             * would silently exchange the coordinates.
             */
            protected LocationBean(Parcel in) {
                this.longitude = in.readString();
                this.latitude = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.longitude);
                dest.writeString(this.latitude);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
                @Override
                public LocationBean createFromParcel(Parcel source) {
                    return new LocationBean(source);
                }

                @Override
                public LocationBean[] newArray(int size) {
                    return new LocationBean[size];
                }
            };
        }

        public DataBean() {
        }

        /**
         * LocationBean's class loader lets readParcelable find the nested type's CREATOR. A null
         * location written by writeToParcel reads back as null.
         */
        protected DataBean(Parcel in) {
            this.airportCode = in.readString();
            this.areaName = in.readString();
            this.detail = in.readString();
            this.location = in.readParcelable(LocationBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.airportCode);
            dest.writeString(this.areaName);
            dest.writeString(this.detail);
            // Passing flags on keeps the caller's write options for the nested object. It must
            // stay the last write, matching the last read in the constructor.
            dest.writeParcelable(this.location, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
