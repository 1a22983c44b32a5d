/*
 * Packs the outcome of a coordinate lookup (an error code, the query that produced it and the
 * resolved address) into a Parcelable, so it can be passed between Android components. The setters
 * chain by returning this. writeToParcel and the Parcel constructor must agree on the layout: the
 * int first, then the query, then the address.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;

public class OkSearchLLResult implements Parcelable {
    private int mErrorCode;
    private OkGeoLocationQuery mLLQuery;
    private OkLLAddress mOkLLAddress;

    public OkGeoLocationQuery getLLQuery() {
        return mLLQuery;
    }

    /**
     * Returns this so the result can be built in one chained expression.
     */
    public OkSearchLLResult setLLQuery(OkGeoLocationQuery LLQuery) {
        mLLQuery = LLQuery;
        return this;
    }

    public OkLLAddress getOkLLAddress() {
        return mOkLLAddress;
    }

    public OkSearchLLResult setOkLLAddress(OkLLAddress okLLAddress) {
        mOkLLAddress = okLLAddress;
        return this;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public OkSearchLLResult setErrorCode(int errorCode) {
        mErrorCode = errorCode;
        return this;
    }

    public OkSearchLLResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three values back in this order. The error code is 0
        // unless a caller sets it, and a null query or address is written as a null marker.
        dest.writeInt(this.mErrorCode);
        dest.writeParcelable(this.mLLQuery, flags);
        dest.writeParcelable(this.mOkLLAddress, flags);
    }

    protected OkSearchLLResult(Parcel in) {
        this.mErrorCode = in.readInt();
        // Each read uses the class loader of the type expected at that position. Swapping the two
        // writes would hand the query's bytes to the address read.
        this.mLLQuery = in.readParcelable(OkGeoLocationQuery.class.getClassLoader());
        this.mOkLLAddress = in.readParcelable(OkLLAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<OkSearchLLResult> CREATOR = new Parcelable.Creator<OkSearchLLResult>() {
        @Override
        public OkSearchLLResult createFromParcel(Parcel source) {
            return new OkSearchLLResult(source);
        }

        @Override
        public OkSearchLLResult[] newArray(int size) {
            return new OkSearchLLResult[size];
        }
    };
}
