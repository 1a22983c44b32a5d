/*
 * Holds one sampled location of a track, with its time, direction, altitude, speed and accuracy.
 * It round-trips through Parcels, reading fields in the same order it writes them.
 */
package com.amap.api.col.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class TrackPoint implements Parcelable {
    public LatLng location; // 位置信息
    public long locateTime; // 定位时间
    public double direction; // 方向信息
    public double height; // 海拔高度
    public double speed; // 速度
    public double accuracy; // 精度

    public TrackPoint() {
    }

    protected TrackPoint(Parcel in) {
        // The LatLng class loader is needed to rebuild the nested Parcelable, and it must be read
        // first because writeToParcel writes it first.
        location = in.readParcelable(LatLng.class.getClassLoader());
        locateTime = in.readLong();
        direction = in.readDouble();
        height = in.readDouble();
        speed = in.readDouble();
        accuracy = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        // The field order here (time, direction, height, speed, accuracy) is the contract the
        // Parcel constructor follows.
        dest.writeLong(locateTime);
        dest.writeDouble(direction);
        dest.writeDouble(height);
        dest.writeDouble(speed);
        dest.writeDouble(accuracy);
    }

    /**
     * Used by TrackDetail to read and write its point list as a typed list.
     */
    public static final Creator<TrackPoint> CREATOR = new Creator() {
        public TrackPoint[] create(int size) {
            return new TrackPoint[size];
        }

        public TrackPoint create(Parcel in) {
            return new TrackPoint(in);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return create(size);
        }

        @Override
        public TrackPoint createFromParcel(Parcel in) {
            return create(in);
        }
    };
}
