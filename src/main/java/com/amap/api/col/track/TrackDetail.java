/*
 * Holds one track's totals and its point list, and carries them across Android Parcels:
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Any
 * field that is added has to be inserted at the same position in both.
 */
package com.amap.api.col.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrackDetail implements Parcelable {
    public int trackId; // 轨迹id
    public double distance; // 轨迹总距离
    public long time; // 轨迹总时间
    public int counts; // 轨迹点个数
    public String trackName; // 轨迹名称

    public List<TrackPoint> points; // 轨迹点集

    public TrackDetail() {
    }

    protected TrackDetail(Parcel in) {
        trackId = in.readInt();
        distance = in.readDouble();
        time = in.readLong();
        counts = in.readInt();
        trackName = in.readString();
        // Reads back the list that writeTypedList wrote, with each element rebuilt through
        // TrackPoint.CREATOR. A null list written on the other side comes back as null.
        points = in.createTypedArrayList(TrackPoint.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trackId);
        dest.writeDouble(distance);
        dest.writeLong(time);
        dest.writeInt(counts);
        dest.writeString(trackName);
        dest.writeTypedList(points);
    }

    /**
     * newArray and createFromParcel delegate to the two create helpers, so either helper can be
     * changed to alter how instances are rebuilt from a Parcel.
     */
    public static final Creator<TrackDetail> CREATOR = new Creator() {
        public TrackDetail[] create(int size) {
            return new TrackDetail[size];
        }

        public TrackDetail create(Parcel in) {
            return new TrackDetail(in);
        }

        @Override
        public TrackDetail[] newArray(int size) {
            return create(size);
        }

        @Override
        public TrackDetail createFromParcel(Parcel in) {
            return create(in);
        }
    };

}
