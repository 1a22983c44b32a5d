/*
 * Holds a Parcelable child entry of a search result: name, ids, address, city, a nested lng/lat
 * point and an int type. writeToParcel sets the parcel layout, and the protected constructor reads
 * it back in the same order. LocationBeanX does the same for its two doubles.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.xuhao.android.lib.NoProguard;

public class LBSChildBean implements Parcelable, NoProguard {

    public String name;
    public String uid;
    public String address;
    public String city;
    public int addrId;
    public String sname;
    public LocationBeanX location;
    public int type;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes go in the order addrId, uid, address, city, name, sname, location, type, which
        // differs from the declaration order. The Parcel constructor must follow this order.
        dest.writeInt(addrId);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(sname);
        // writeParcelable also records the class, so a null location is allowed and reads back as
        // null.
        dest.writeParcelable(location, flags);
        dest.writeInt(type);
    }

    public LBSChildBean() {
    }

    protected LBSChildBean(Parcel in) {
        addrId = in.readInt();
        uid = in.readString();
        address = in.readString();
        city = in.readString();
        name = in.readString();
        sname = in.readString();
        // LocationBeanX's class loader recreates the nested point.
        location = in.readParcelable(LocationBeanX.class.getClassLoader());
        type = in.readInt();
    }

    public static final Creator<LBSChildBean> CREATOR = new Creator<LBSChildBean>() {
        @Override
        public LBSChildBean createFromParcel(Parcel in) {
            return new LBSChildBean(in);
        }

        @Override
        public LBSChildBean[] newArray(int size) {
            return new LBSChildBean[size];
        }
    };

    /**
     * Holds a point with lng and lat as doubles, both 0.0 after the no-argument constructor.
     */
    public static class LocationBeanX implements Parcelable, NoProguard {

        public double lng;
        public double lat;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // lng goes first and lat second. Swapping only one side would swap the coordinates.
            dest.writeDouble(this.lng);
            dest.writeDouble(this.lat);
        }

        public LocationBeanX() {
        }

        protected LocationBeanX(Parcel in) {
            this.lng = in.readDouble();
            this.lat = in.readDouble();
        }

        public static final Creator<LocationBeanX> CREATOR = new Creator<LocationBeanX>() {
            @Override
            public LocationBeanX createFromParcel(Parcel source) {
                return new LocationBeanX(source);
            }

            @Override
            public LocationBeanX[] newArray(int size) {
                return new LocationBeanX[size];
            }
        };
    }
}
