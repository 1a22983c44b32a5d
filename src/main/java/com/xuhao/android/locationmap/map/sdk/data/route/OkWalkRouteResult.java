/*
 * Carries the walking paths found for a route search, on top of the start and end points from
 * OkRouteResult, and rebuilds itself from a Parcel through CREATOR.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OkWalkRouteResult extends OkRouteResult implements Parcelable {
    private List<OkWalkPath> mWalkPaths;


    public List<OkWalkPath> getWalkPaths() {
        return mWalkPaths;
    }

    public void setWalkPaths(List<OkWalkPath> walkPaths) {
        this.mWalkPaths = walkPaths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, so the constructor calls super(in) before reading the walk
        // paths; reversing either side would misread the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mWalkPaths);
    }


    public OkWalkRouteResult() {
    }

    protected OkWalkRouteResult(Parcel in) {
        super(in);
        // Each OkWalkPath.CREATOR call in turn reads that path's steps.
        this.mWalkPaths = in.createTypedArrayList(OkWalkPath.CREATOR);
    }


    public static final Parcelable.Creator<OkWalkRouteResult> CREATOR = new Parcelable.Creator<OkWalkRouteResult>() {
        @Override
        public OkWalkRouteResult createFromParcel(Parcel source) {
            return new OkWalkRouteResult(source);
        }

        @Override
        public OkWalkRouteResult[] newArray(int size) {
            return new OkWalkRouteResult[size];
        }
    };
}
