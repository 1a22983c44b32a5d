// Stand-in for AMap route-sharing SDK (sctx) com.amap.sctx.UserInfo: one passenger of an order.
package com.amap.sctx;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class UserInfo implements Parcelable {
    private String userId;
    private int orderStatus;
    private int startWayPointIndex;
    private int endWayPointIndex;
    private LatLng startPoint;
    private LatLng endPoint;

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStartWayPointIndex() {
        return startWayPointIndex;
    }

    public void setStartWayPointIndex(int index) {
        this.startWayPointIndex = index;
    }

    public int getEndWayPointIndex() {
        return endWayPointIndex;
    }

    public void setEndWayPointIndex(int index) {
        this.endWayPointIndex = index;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(orderStatus);
        dest.writeInt(startWayPointIndex);
        dest.writeInt(endWayPointIndex);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            UserInfo u = new UserInfo();
            u.userId = in.readString();
            u.orderStatus = in.readInt();
            u.startWayPointIndex = in.readInt();
            u.endWayPointIndex = in.readInt();
            u.startPoint = in.readParcelable(LatLng.class.getClassLoader());
            u.endPoint = in.readParcelable(LatLng.class.getClassLoader());
            return u;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
