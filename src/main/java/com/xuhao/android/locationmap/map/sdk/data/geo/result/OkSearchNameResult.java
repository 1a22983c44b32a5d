/*
 * Carries the outcome of a lookup by name (an error code, the name query and the list of matched
 * addresses) as a Parcelable. The setters chain by returning this. writeToParcel writes the int,
 * the query and then a typed list, and the Parcel constructor reads them back in that same order.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationNameQuery;

import java.util.ArrayList;
import java.util.List;

public class OkSearchNameResult implements Parcelable {
    private int mErrorCode;
    private OkGeoLocationNameQuery mSearchName;
    /**
     * Starts as an empty list, so a fresh result has a usable list. setMatchAddressList can still
     * replace it with null.
     */
    private List<OkMatchAddress> mMatchAddressList = new ArrayList<OkMatchAddress>();

    public OkSearchNameResult() {
    }

    protected OkSearchNameResult(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mSearchName = in.readParcelable(OkGeoLocationNameQuery.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList from the element CREATOR, or returns null if
        // a null list was written.
        this.mMatchAddressList = in.createTypedArrayList(OkMatchAddress.CREATOR);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public OkSearchNameResult setErrorCode(int errorCode) {
        mErrorCode = errorCode;
        return this;
    }

    public OkGeoLocationNameQuery getSearchName() {
        return mSearchName;
    }

    public OkSearchNameResult setSearchName(OkGeoLocationNameQuery searchName) {
        mSearchName = searchName;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * result.
     */
    public List<OkMatchAddress> getMatchAddressList() {
        return mMatchAddressList;
    }

    public OkSearchNameResult setMatchAddressList(List<OkMatchAddress> matchAddressList) {
        mMatchAddressList = matchAddressList;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        dest.writeParcelable(this.mSearchName, flags);
        // writeTypedList writes the size and then each element through its own writeToParcel. A
        // null list is written as a -1 size marker.
        dest.writeTypedList(this.mMatchAddressList);
    }

    public static final Creator<OkSearchNameResult> CREATOR = new Creator<OkSearchNameResult>() {
        @Override
        public OkSearchNameResult createFromParcel(Parcel source) {
            return new OkSearchNameResult(source);
        }

        @Override
        public OkSearchNameResult[] newArray(int size) {
            return new OkSearchNameResult[size];
        }
    };
}
