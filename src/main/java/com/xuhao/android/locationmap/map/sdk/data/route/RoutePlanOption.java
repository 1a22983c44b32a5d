/*
 * Bundles the request for a route search, a start point, an end point and an int mode, and passes
 * it across a Parcel. The fields are written as from, to, mode, and the protected constructor
 * reads them back in that order.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

public class RoutePlanOption implements Parcelable {
    private LngLat mFrom;
    private LngLat mTo;
    /**
     * Stored as given with no range check; this class does not tie the value to any set of
     * constants.
     */
    private int mMode;

    /**
     * This is the only public constructor, so each option starts with all three values. The
     * setters can change any of them later, and either point may be null.
     */
    public RoutePlanOption(LngLat from, LngLat to, int mode) {
        this.mFrom = from;
        this.mTo = to;
        this.mMode = mode;
    }

    public LngLat getFrom() {
        return mFrom;
    }

    public void setFrom(LngLat from) {
        this.mFrom = from;
    }

    public LngLat getTo() {
        return mTo;
    }

    public void setTo(LngLat to) {
        this.mTo = to;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mFrom, flags);
        dest.writeParcelable(this.mTo, flags);
        dest.writeInt(this.mMode);
    }

    protected RoutePlanOption(Parcel in) {
        this.mFrom = in.readParcelable(LngLat.class.getClassLoader());
        this.mTo = in.readParcelable(LngLat.class.getClassLoader());
        this.mMode = in.readInt();
    }

    public static final Creator<RoutePlanOption> CREATOR = new Creator<RoutePlanOption>() {
        @Override
        public RoutePlanOption createFromParcel(Parcel source) {
            return new RoutePlanOption(source);
        }

        @Override
        public RoutePlanOption[] newArray(int size) {
            return new RoutePlanOption[size];
        }
    };
}
