/*
 * Base for route search results, holding the start and end points that the driving and walking
 * results share. It has no CREATOR of its own. Both of those results call super.writeToParcel and
 * super(in) before touching their own lists, so these two points lead the Parcel.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

public class OkRouteResult implements Parcelable {
    private LngLat mStartLngLat;
    private LngLat mEndLngLat;

    public LngLat getStartLngLat() {
        return mStartLngLat;
    }

    public void setStartLngLat(LngLat startLngLat) {
        this.mStartLngLat = startLngLat;
    }

    public LngLat getEndLngLat() {
        return mEndLngLat;
    }

    public void setEndLngLat(LngLat endLngLat) {
        this.mEndLngLat = endLngLat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mStartLngLat, flags);
        dest.writeParcelable(this.mEndLngLat, flags);
    }

    public OkRouteResult() {
    }

    protected OkRouteResult(Parcel in) {
        // LngLat's class loader lets readParcelable find LngLat's CREATOR, and a point written as
        // null reads back as null.
        this.mStartLngLat = in.readParcelable(LngLat.class.getClassLoader());
        this.mEndLngLat = in.readParcelable(LngLat.class.getClassLoader());
    }

}
