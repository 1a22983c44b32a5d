/*
 * Describes one leg of a walking path: a WalkStep object from the map services library kept as is,
 * plus the leg's own LngLat polyline, distance in metres and time in seconds. The Parcel order is
 * WalkStep, distance, duration, polyline, and the protected constructor reads them in the same
 * order. OkWalkPath rebuilds its list of these through CREATOR.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.WalkStep;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.util.List;

public class OkWalkStep implements Parcelable {
    /**
     * Only setWalkStep sets this, so it may stay null. The distance, duration and polyline fields
     * are held apart from it and are not derived from it.
     */
    private WalkStep walkStep;
    private List<LngLat> mPolyline;
    private float mDistance;
    private float mDuration;

    public OkWalkStep() {
    }

    public WalkStep getWalkStep() {
        return walkStep;
    }

    public List<LngLat> getPolyline() {
        return mPolyline;
    }

    public void setPolyline(List<LngLat> polyline) {
        this.mPolyline = polyline;
    }

    public void setWalkStep(WalkStep walkStep) {
        this.walkStep = walkStep;
    }

    /**
     * 获取该导航段行驶的距离，单位:米。
     *
     * @return float 该导航段行驶的距离，单位:米。返回值可能为0。
     */
    public float getDistance() {
        return mDistance;
    }

    /**
     * 设置该导航段行驶的距离，单位:米。
     *
     * @param distance float 该导航段行驶的距离，单位:米。
     */
    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * 获得完成该导航段的时间，单位秒，返回值可能为0。
     *
     * @return float 完成该导航段的时间，单位秒，返回值可能为0。
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 设置完成该导航段的时间，单位秒。
     *
     * @param duration float 完成该导航段的时间，单位秒。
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
        // writeParcelable records the class name ahead of the object, so a null WalkStep is
        // written and read back as null. The reader needs WalkStep's class loader to find its
        // CREATOR.
        dest.writeParcelable(this.walkStep, flags);
        dest.writeFloat(this.mDistance);
        dest.writeFloat(this.mDuration);
        dest.writeTypedList(this.mPolyline);
    }

    protected OkWalkStep(Parcel in) {
        this.walkStep = in.readParcelable(WalkStep.class.getClassLoader());
        this.mDistance = in.readFloat();
        this.mDuration = in.readFloat();
        this.mPolyline = in.createTypedArrayList(LngLat.CREATOR);
    }

    public static final Creator<OkWalkStep> CREATOR = new Creator<OkWalkStep>() {
        @Override
        public OkWalkStep createFromParcel(Parcel source) {
            return new OkWalkStep(source);
        }

        @Override
        public OkWalkStep[] newArray(int size) {
            return new OkWalkStep[size];
        }
    };
}
