/*
 * Describes one leg of a driving path: its distance in metres, its time in seconds, the LngLat
 * points that trace it, and a list of OkTMC traffic sections along it. It is written into a Parcel
 * as distance, duration, polyline, then traffic list, and the protected constructor reads those
 * four back in the same order. OkDrivePath nests a list of these and rebuilds them through
 * CREATOR.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.util.List;

public class OkDriveStep implements Parcelable {
    private float mDistance;
    private float mDuration;
    /**
     * Points and traffic sections are stored as the caller's own lists, and nothing checks that
     * the sections' polylines lie on this polyline.
     */
    private List<LngLat> mPolyline;
    private List<OkTMC> mTMCs;

    public OkDriveStep() {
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
     * @param mDistance float 该导航段行驶的距离，单位:米。
     */
    public void setDistance(float mDistance) {
        this.mDistance = mDistance;
    }

    /**
     * 获得完成该导航段的时间，单位秒。
     *
     * @return float 完成该导航段的时间，单位秒。返回值可能为0。
     */
    public float getDuration() {
        return mDuration;
    }

    /**
     * 设置完成该导航段的时间，单位秒。
     *
     * @param mDuration 完成该导航段的时间，单位秒。
     */
    public void setDuration(float mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * 获取该导航段的路径。
     *
     * @return LngLat列表，导航段路径。
     */
    public List<LngLat> getPolyline() {
        return mPolyline;
    }

    /**
     * 设置该导航段的路径。
     *
     * @param mPolyline List<LngLat>,导航段路径。
     */
    public void setPolyline(List<LngLat> mPolyline) {
        this.mPolyline = mPolyline;
    }

    /**
     * 获取该路径规划内的交通状态列表信息
     */
    public List<OkTMC> getTMCs() {
        return mTMCs;
    }

    /**
     * 设置该路径规划内的交通状态列表信息
     */
    public void setTMCs(List<OkTMC> TMCs) {
        this.mTMCs = TMCs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mDistance);
        dest.writeFloat(this.mDuration);
        // Either list may be null: writeTypedList marks that with length -1, and
        // createTypedArrayList below turns it back into null.
        dest.writeTypedList(this.mPolyline);
        dest.writeTypedList(this.mTMCs);
    }

    protected OkDriveStep(Parcel in) {
        this.mDistance = in.readFloat();
        this.mDuration = in.readFloat();
        // LngLat.CREATOR must read exactly what each LngLat wrote, or the traffic list read next
        // starts at the wrong offset.
        this.mPolyline = in.createTypedArrayList(LngLat.CREATOR);
        this.mTMCs = in.createTypedArrayList(OkTMC.CREATOR);
    }

    public static final Creator<OkDriveStep> CREATOR = new Creator<OkDriveStep>() {
        @Override
        public OkDriveStep createFromParcel(Parcel source) {
            return new OkDriveStep(source);
        }

        @Override
        public OkDriveStep[] newArray(int size) {
            return new OkDriveStep[size];
        }
    };
}
