/*
 * Holds one driving route as totals (distance in metres, duration in seconds, traffic-light count
 * and a traffic flag) plus its ordered OkDriveStep list, and moves it across Android Parcels.
 * writeToParcel and the Parcel constructor must keep one field order: steps first, then distance,
 * duration, light count and flag. A Parcel is read back by position, not by name, so a new field
 * has to be appended at the same spot in both.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OkDrivePath implements Parcelable {
    private float mDistance;
    private float mDuration;
    private int mTotalTrafficlights;
    /**
     * Steps are held by reference: the setter stores the caller's list and the getter returns that
     * same list, so edits made on either side show up here.
     */
    private List<OkDriveStep> mDriveSteps;
    private boolean mDoTraffic;

    public List<OkDriveStep> getDriveSteps() {
        return mDriveSteps;
    }

    public void setDriveSteps(List<OkDriveStep> driveSteps) {
        this.mDriveSteps = driveSteps;
    }

    /**
     * 获得此条驾车路线的距离
     *
     * @return float 此条驾车路线的距离,单位:米。 返回值可能为0
     */
    public float getDistance() {
        return mDistance;
    }

    /**
     * 设置此条驾车路线的距离。
     *
     * @param distance 此条驾车路线的距离,单位:米
     */
    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * 获取此条驾车路线花费的时间,单位为秒
     *
     * @return 驾车路线花费的时间,单位为秒
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 设置此条驾车路线花费的时间,单位为秒。
     *
     * @param duration 此条驾车路线花费的时间,单位为秒
     */
    public void setDuration(float duration) {
        this.mDuration = duration;
    }

    /**
     * 获得此条驾车路线路径中的交通灯数
     *
     * @return int 路径中的交通灯数。返回值可能为0
     */
    public int getTotalTrafficlights() {
        return mTotalTrafficlights;
    }

    /**
     * 设置此条驾车路线路径中的交通灯数
     *
     * @param totalTrafficlights 此条驾车路线路径中的交通灯数
     */
    public void setTotalTrafficlights(int totalTrafficlights) {
        this.mTotalTrafficlights = totalTrafficlights;
    }

    public boolean isDoTraffic() {
        return mDoTraffic;
    }

    public void setDoTraffic(boolean doTraffic) {
        this.mDoTraffic = doTraffic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null step list is written with length -1, and createTypedArrayList turns that back
        // into null, so null survives the round trip.
        dest.writeTypedList(mDriveSteps);
        dest.writeFloat(this.mDistance);
        dest.writeFloat(this.mDuration);
        dest.writeInt(this.mTotalTrafficlights);
        // The flag goes as one byte, 1 for true and 0 for false; the constructor below reads any
        // non-zero byte as true.
        dest.writeByte(this.mDoTraffic ? (byte) 1 : (byte) 0);
    }

    public OkDrivePath() {
    }

    protected OkDrivePath(Parcel in) {
        this.mDriveSteps = in.createTypedArrayList(OkDriveStep.CREATOR);
        this.mDistance = in.readFloat();
        this.mDuration = in.readFloat();
        this.mTotalTrafficlights = in.readInt();
        this.mDoTraffic = in.readByte() != 0;
    }

    public static final Creator<OkDrivePath> CREATOR = new Creator<OkDrivePath>() {
        @Override
        public OkDrivePath createFromParcel(Parcel source) {
            return new OkDrivePath(source);
        }

        @Override
        public OkDrivePath[] newArray(int size) {
            return new OkDrivePath[size];
        }
    };
}
