/*
 * Holds one page of a point-of-interest search as a Parcelable: an error code, the list of items,
 * the page number and the page capacity. The setters chain by returning this. writeToParcel writes
 * the int, the list and two more ints, and the Parcel constructor reads them back in that exact
 * order.
 */
package com.xuhao.android.locationmap.map.sdk.data.poi.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OkPoiSearchResult implements Parcelable {
    private int mErrorCode;
    /**
     * Starts as an empty list, so getPoiItems on a fresh result returns a list rather than null.
     */
    private List<OkPoiItem> mPoiItems=new ArrayList<>();
    private int mCurrentPageNum;
    private int mCurrentPageCapacity;

    /**
     * The page values are stored as given. Nothing here ties mCurrentPageCapacity to the list
     * size, so a capacity of 10 with 3 items is accepted.
     */
    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    public OkPoiSearchResult setCurrentPageNum(int mCurrentPageNum) {
        this.mCurrentPageNum = mCurrentPageNum;
        return this;
    }

    public int getCurrentPageCapacity() {
        return mCurrentPageCapacity;
    }

    public OkPoiSearchResult setCurrentPageCapacity(int mCurrentPageCapacity) {
        this.mCurrentPageCapacity = mCurrentPageCapacity;
        return this;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public OkPoiSearchResult setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
        return this;
    }

    /**
     * Returns the stored list itself, so items a caller adds become part of this result.
     */
    public List<OkPoiItem> getPoiItems() {
        return mPoiItems;
    }

    public OkPoiSearchResult setPoiItems(List<OkPoiItem> poiItems) {
        this.mPoiItems = poiItems;
        return this;
    }

    public OkPoiSearchResult() {
    }

    protected OkPoiSearchResult(Parcel in) {
        this.mErrorCode = in.readInt();
        // The list is read in second place, between two ints. If its position in writeToParcel
        // changed, both page ints would come back wrong. A null list written earlier comes back as
        // null.
        this.mPoiItems = in.createTypedArrayList(OkPoiItem.CREATOR);
        this.mCurrentPageNum = in.readInt();
        this.mCurrentPageCapacity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        // Each element is written through OkPoiItem.writeToParcel, and createTypedArrayList
        // rebuilds the elements through OkPoiItem.CREATOR.
        dest.writeTypedList(this.mPoiItems);
        dest.writeInt(this.mCurrentPageNum);
        dest.writeInt(this.mCurrentPageCapacity);
    }

    public static final Parcelable.Creator<OkPoiSearchResult> CREATOR = new Parcelable.Creator<OkPoiSearchResult>() {
        @Override
        public OkPoiSearchResult createFromParcel(Parcel source) {
            return new OkPoiSearchResult(source);
        }

        @Override
        public OkPoiSearchResult[] newArray(int size) {
            return new OkPoiSearchResult[size];
        }
    };
}
