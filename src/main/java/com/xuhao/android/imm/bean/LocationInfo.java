package com.xuhao.android.imm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * A place sent or shown in the chat: coordinates, full and short address, and the path of the
 * map snapshot.
 */
public class LocationInfo implements Parcelable {

    private double latitude;

    private double longitude;

    private String address;

    private String sAddress;

    private String path;

    public LocationInfo() {
    }

    /**
     * Takes the place's coordinates, its title as the short address and its snippet as the address.
     */
    public void setPoiItem(PoiItem poiItem) {
        // A null item leaves every field unchanged.
        if (poiItem == null) {
            return;
        }
        LatLonPoint point = poiItem.getLatLonPoint();
        // Without a point the previous coordinates stay; a new LocationInfo keeps 0.0 and 0.0.
        if (point != null) {
            latitude = point.getLatitude();
            longitude = point.getLongitude();
        }
        sAddress = poiItem.getTitle();
        address = poiItem.getSnippet();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in LocationInfo(Parcel): two doubles, then
        // address, sAddress and path. A new field goes at the same place in both.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(sAddress);
        dest.writeString(path);
    }

    protected LocationInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        sAddress = in.readString();
        path = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
