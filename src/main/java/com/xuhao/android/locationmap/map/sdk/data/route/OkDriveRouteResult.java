/*
 * Carries the driving paths found for a route search, on top of the start and end points kept by
 * OkRouteResult, and rebuilds itself from a Parcel through CREATOR.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OkDriveRouteResult extends OkRouteResult implements Parcelable {
    private List<OkDrivePath> mDrivePaths;

    public List<OkDrivePath> getPaths() {
        return mDrivePaths;
    }

    public void setPaths(List<OkDrivePath> drivePaths) {
        mDrivePaths = drivePaths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's start and end points are written first, so the Parcel constructor must call
        // super(in) before it reads the path list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mDrivePaths);
    }

    public OkDriveRouteResult() {
    }

    protected OkDriveRouteResult(Parcel in) {
        super(in);
        // Each path is rebuilt by OkDrivePath.CREATOR, which in turn reads that path's own step
        // list.
        this.mDrivePaths = in.createTypedArrayList(OkDrivePath.CREATOR);
    }

    public static final Parcelable.Creator<OkDriveRouteResult> CREATOR = new Parcelable.Creator<OkDriveRouteResult>() {
        @Override
        public OkDriveRouteResult createFromParcel(Parcel source) {
            return new OkDriveRouteResult(source);
        }

        @Override
        public OkDriveRouteResult[] newArray(int size) {
            return new OkDriveRouteResult[size];
        }
    };
}
