/*
 * Carries the state of one tracked item: its position, bearing, route points, trail, users and
 * string and integer metadata. The whole object can be sent across Android Parcels. The Parcel
 * constructor reads every field in exactly the order writeToParcel writes it, so a single field
 * out of place shifts every later read. startIndex and endIndex are filled by TrackUtil.parseUsers
 * from the record whose id matches the target, and both are reset to 0 when no such record is
 * found.
 */
package com.amap.api.col.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.UserInfo;

import java.util.List;

public class TrackInfo implements Parcelable {
    /**
     * Starts at -1 for objects built with the default constructor. An object rebuilt from a Parcel
     * takes the written value instead.
     */
    public int status = -1;
    public LatLng position;
    public float bearing; // 方向
    public List<LatLng> points;
    public List<LatLng> trail;
    public List<UserInfo> users;
    /**
     * Both indices come from the fifth and sixth dash-separated fields of the target user's record
     * in TrackUtil.parseUsers.
     */
    public int startIndex;
    public int endIndex;
    public String id;

    public String name;
    public String trackId;
    public String extra;
    public int count;
    public String remark;
    public String dataVersion, yawTime, trafficStatus, tsTime, uploadTime;
    public int distance, duration, queryType;

    public TrackInfo() {
    }

    protected TrackInfo(Parcel in) {
        position = in.readParcelable(LatLng.class.getClassLoader());
        bearing = in.readFloat();
        points = in.createTypedArrayList(LatLng.CREATOR);
        trail = in.createTypedArrayList(LatLng.CREATOR);
        users = in.createTypedArrayList(UserInfo.CREATOR);
        startIndex = in.readInt();
        endIndex = in.readInt();
        id = in.readString();
        // status sits after id in the stream, not at its declaration position, so it must stay in
        // this slot to match writeToParcel.
        status = in.readInt();
        name = in.readString();
        trackId = in.readString();
        extra = in.readString();
        count = in.readInt();
        remark = in.readString();
        dataVersion = in.readString();
        yawTime = in.readString();
        trafficStatus = in.readString();
        tsTime = in.readString();
        uploadTime = in.readString();
        distance = in.readInt();
        duration = in.readInt();
        queryType = in.readInt();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so that LatLng is written under the same parcelable-write flags
        // as this object.
        dest.writeParcelable(position, flags);
        dest.writeFloat(bearing);
        dest.writeTypedList(points);
        dest.writeTypedList(trail);
        dest.writeTypedList(users);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeString(trackId);
        dest.writeString(extra);
        dest.writeInt(count);
        dest.writeString(remark);
        dest.writeString(dataVersion);
        dest.writeString(yawTime);
        dest.writeString(trafficStatus);
        dest.writeString(tsTime);
        dest.writeString(uploadTime);
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeInt(queryType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both interface methods go through the create helpers: newArray yields an array of the given
     * size with all entries null, and createFromParcel calls the protected Parcel constructor.
     */
    public static final Creator<TrackInfo> CREATOR = new Creator() {
        public TrackInfo[] create(int size) {
            return new TrackInfo[size];
        }

        public TrackInfo create(Parcel in) {
            return new TrackInfo(in);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return create(size);
        }

        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return create(in);
        }
    };

    public float getBearing() {
        return bearing;
    }


    public List<LatLng> getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }


    public String getName() {
        return name;
    }

    public String getTrackId() {
        return trackId;
    }
}
