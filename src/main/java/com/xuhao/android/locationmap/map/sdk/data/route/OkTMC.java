/*
 * Describes one traffic section inside a driving step: an int distance, the LngLat points it
 * covers, and a congestion status code. By convention the status is one of the OkTMCConfig
 * constants, but setStatus stores any int unchecked. The Parcel order is distance, polyline,
 * status, and the protected constructor reads them back in that order.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.util.List;

public class OkTMC implements Parcelable {
    @Nullable
    private int mDistance;
    @Nullable
    private List<LngLat> mPolyline;

    /**
     * OkTMCConfig.resolveGDStatus and resolveBDStatus yield values for this field and map any
     * unrecognised input to UNKNOWN (-1). A new object starts at 0, which matches none of the
     * constants.
     */
    private int mStatus;

    public OkTMC() {
    }

    /**
     * 获得该路段的距离
     *
     * @return int 该路段的距离
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * 设置该路段的距离
     *
     * @param distance 该路段的距离
     */
    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    /**
     * 获得该路段的路径。
     *
     * @return 返回LngLat链表, 该路段的路径。
     */
    public List<LngLat> getPolyline() {
        return mPolyline;
    }

    /**
     * 设置该路段的路径。
     *
     * @param mPolyline List<LngLat>,该路段的路径。
     */
    public void setPolyline(List<LngLat> mPolyline) {
        this.mPolyline = mPolyline;
    }

    /**
     * 设置该路段的拥堵状态
     *
     * @param status 该路段的拥堵状态
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * 获取该路段的拥堵状态
     *
     * @return 该路段的拥堵状态
     * <p>
     * {@link OkTMCConfig#UNKNOWN, OkTMCConfig#UNBLOCKED,
     * OkTMCConfig#AMBLE, OkTMCConfig#BLOCKED, OkTMCConfig#SERIOUS_BLOCKED}.
     */
    public int getStatus() {
        return mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mDistance);
        // A null polyline travels as length -1 and is read back as null.
        dest.writeTypedList(this.mPolyline);
        dest.writeInt(this.mStatus);
    }

    protected OkTMC(Parcel in) {
        this.mDistance = in.readInt();
        this.mPolyline = in.createTypedArrayList(LngLat.CREATOR);
        this.mStatus = in.readInt();
    }

    public static final Creator<OkTMC> CREATOR = new Creator<OkTMC>() {
        @Override
        public OkTMC createFromParcel(Parcel source) {
            return new OkTMC(source);
        }

        @Override
        public OkTMC[] newArray(int size) {
            return new OkTMC[size];
        }
    };
}
