/*
 * Stores one intermediate stop of a route as an address plus latitude and longitude, all kept as
 * strings. It parcels them so lists of stops can be carried inside other parcelled objects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WayPointEntity implements Parcelable {
    /**
     * 途径点地址
     */
    private String waypointAddr;
    /**
     * 途径点纬度
     */
    private String waypointLa;
    /**
     * 途径点经度
     */
    private String waypointLo;

    /**
     * There is no no-argument constructor, so every creation passes all three values; coordinates
     * are stored as given, without parsing or range checks.
     */
    public WayPointEntity(String waypointAddr, String waypointLa, String waypointLo) {
        this.waypointAddr = waypointAddr;
        this.waypointLa = waypointLa;
        this.waypointLo = waypointLo;
    }


    public String getWaypointAddr() {
        return waypointAddr;
    }

    public void setWaypointAddr(String waypointAddr) {
        this.waypointAddr = waypointAddr;
    }

    public String getWaypointLa() {
        return waypointLa;
    }

    public void setWaypointLa(String waypointLa) {
        this.waypointLa = waypointLa;
    }

    public String getWaypointLo() {
        return waypointLo;
    }

    public void setWaypointLo(String waypointLo) {
        this.waypointLo = waypointLo;
    }

    /**
     * Reads address, latitude and longitude in the order writeToParcel writes them; all three are
     * strings, so a swapped order would not fail but would mix up the values.
     */
    protected WayPointEntity(Parcel in) {
        waypointAddr = in.readString();
        waypointLa = in.readString();
        waypointLo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(waypointAddr);
        parcel.writeString(waypointLa);
        parcel.writeString(waypointLo);
    }

    public static final Creator<WayPointEntity> CREATOR = new Creator<WayPointEntity>() {
        @Override
        public WayPointEntity createFromParcel(Parcel in) {
            return new WayPointEntity(in);
        }

        @Override
        public WayPointEntity[] newArray(int size) {
            return new WayPointEntity[size];
        }
    };
}
