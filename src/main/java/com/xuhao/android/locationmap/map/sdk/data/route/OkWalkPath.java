/*
 * Holds one walking route: total distance in metres, time in seconds, and the ordered OkWalkStep
 * list that makes it up. writeToParcel puts the step list first and then the two floats, and the
 * Parcel constructor reads them back in that order. Unlike OkDrivePath, it has no traffic-light
 * count and no flag.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OkWalkPath implements Parcelable {
    private float mDistance;
    private float mDuration;
    /**
     * Stored and returned as the caller's own list. The totals are set separately and are not
     * recomputed from the steps.
     */
    private List<OkWalkStep> mOkWalkSteps;

    public List<OkWalkStep> getOkWalkSteps() {
        return mOkWalkSteps;
    }

    public void setOkWalkSteps(List<OkWalkStep> okWalkSteps) {
        this.mOkWalkSteps = okWalkSteps;
    }

    /**
     * 获得此条步行路线的总距离,单位:米。
     *
     * @return float 此条步行路线的距离。返回值可能为0。
     */
    public float getDistance() {
        return mDistance;
    }

    /**
     * 设置此条步行路线的总距离。
     *
     * @param distance 此条步行路线的距离
     */
    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * 获取此条步行路线花费的时间,单位为秒。
     *
     * @return 获取此条步行路线花费的时间,单位为秒。
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 设置此条步行路线花费的时间,单位为秒。
     *
     * @param duration 此条步行路线花费的时间,单位为秒。
     */
    public void setDuration(float duration) {
        this.mDuration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null step list survives as null: it is written with length -1, and
        // createTypedArrayList returns null for it.
        dest.writeTypedList(this.mOkWalkSteps);
        dest.writeFloat(this.mDistance);
        dest.writeFloat(this.mDuration);
    }

    public OkWalkPath() {
    }

    protected OkWalkPath(Parcel in) {
        this.mOkWalkSteps = in.createTypedArrayList(OkWalkStep.CREATOR);
        this.mDistance = in.readFloat();
        this.mDuration = in.readFloat();
    }

    public static final Creator<OkWalkPath> CREATOR = new Creator<OkWalkPath>() {
        @Override
        public OkWalkPath createFromParcel(Parcel source) {
            return new OkWalkPath(source);
        }

        @Override
        public OkWalkPath[] newArray(int size) {
            return new OkWalkPath[size];
        }
    };
}
