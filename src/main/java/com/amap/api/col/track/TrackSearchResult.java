/*
 * Wraps a search's total track count and the tracks that were parsed, and passes both through
 * Parcels in the order counts first, then tracks.
 */
package com.amap.api.col.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrackSearchResult implements Parcelable {
    /**
     * Taken from the response's counts field, not from the size of tracks, so the two values can
     * differ.
     */
    public int counts;
    public List<TrackDetail> tracks;

    public TrackSearchResult() {
    }

    protected TrackSearchResult(Parcel in) {
        counts = in.readInt();
        // Each element is rebuilt with TrackDetail.CREATOR, which in turn rebuilds its points with
        // TrackPoint.CREATOR.
        tracks = in.createTypedArrayList(TrackDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(counts);
        dest.writeTypedList(tracks);
    }

    public static final Creator<TrackSearchResult> CREATOR = new Creator() {
        public TrackSearchResult[] create(int size) {
            return new TrackSearchResult[size];
        }

        public TrackSearchResult create(Parcel in) {
            return new TrackSearchResult(in);
        }

        @Override
        public TrackSearchResult[] newArray(int size) {
            return create(size);
        }

        @Override
        public TrackSearchResult createFromParcel(Parcel in) {
            return create(in);
        }
    };
}
