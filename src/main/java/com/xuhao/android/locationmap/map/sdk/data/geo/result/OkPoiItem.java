/*
 * Holds the details of one point of interest (area code and name, business area, city code and
 * name, direction, distance, three coordinates, id, snippet and title) and carries them across
 * Android Parcel boundaries. Each setter assigns one field and returns the same instance, so a
 * caller can fill the object in a single chained expression. Getters return the stored references
 * unchanged. writeToParcel and the Parcel constructor work as a pair that must handle the same
 * values in the same order, and CREATOR is the hook the platform uses to rebuild an instance from
 * that sequence.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class OkPoiItem implements Parcelable {
    private String mAdCode;
    private String mAdName;
    private String mBusinessArea;
    private String mCityCode;
    private String mCityName;

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: six strings, then the int distance, then the enter,
        // exit and point coordinates, then id, snippet and title. The Parcel constructor reads in
        // exactly this order, so adding, removing or reordering a field here without the same
        // change there shifts every later read onto the wrong value.
        dest.writeString(this.mAdCode);
        dest.writeString(this.mAdName);
        dest.writeString(this.mBusinessArea);
        dest.writeString(this.mCityCode);
        dest.writeString(this.mCityName);
        dest.writeString(this.mDirection);
        dest.writeInt(this.mDistance);
        // A null coordinate is allowed here: writeParcelable records a null marker and
        // readParcelable returns null for it.
        dest.writeParcelable(this.mEnter, flags);
        dest.writeParcelable(this.mExit, flags);
        dest.writeParcelable(this.mLngLatPoint, flags);
        dest.writeString(this.mPoiId);
        dest.writeString(this.mSnippet);
        dest.writeString(this.mTitle);
    }

    /**
     * Where a field is declared has no effect on the parcel layout; only the order of the write
     * and read statements matters.
     */
    private String mDirection;
    private int mDistance;
    private OkLocationInfo.LngLat mEnter;

    public String getAdCode() {
        return mAdCode;
    }

    /**
     * Returns this so calls can chain, e.g. new
     * OkPoiItem().setPoiId(id).setTitle(t).setDistance(120).
     */
    public OkPoiItem setAdCode(String mAdCode) {
        this.mAdCode = mAdCode;
        return this;
    }

    public String getAdName() {
        return mAdName;
    }

    public OkPoiItem setAdName(String mAdName) {
        this.mAdName = mAdName;
        return this;
    }

    public String getBusinessArea() {
        return mBusinessArea;
    }

    public OkPoiItem setBusinessArea(String mBusinessArea) {
        this.mBusinessArea = mBusinessArea;
        return this;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public OkPoiItem setCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
        return this;
    }

    public String getCityName() {
        return mCityName;
    }

    public OkPoiItem setCityName(String mCityName) {
        this.mCityName = mCityName;
        return this;
    }

    public String getDirection() {
        return mDirection;
    }

    public OkPoiItem setDirection(String mDirection) {
        this.mDirection = mDirection;
        return this;
    }

    public int getDistance() {
        return mDistance;
    }

    /**
     * The distance stays 0 when never set, so an unset distance cannot be told apart from a real 0
     * after a round trip.
     */
    public OkPoiItem setDistance(int mDistance) {
        this.mDistance = mDistance;
        return this;
    }

    public OkLocationInfo.LngLat getEnter() {
        return mEnter;
    }

    public OkPoiItem setEnter(OkLocationInfo.LngLat mEnter) {
        this.mEnter = mEnter;
        return this;
    }

    public OkLocationInfo.LngLat getExit() {
        return mExit;
    }

    public OkPoiItem setExit(OkLocationInfo.LngLat mExit) {
        this.mExit = mExit;
        return this;
    }

    public OkLocationInfo.LngLat getLngLatPoint() {
        return mLngLatPoint;
    }

    public OkPoiItem setLngLatPoint(OkLocationInfo.LngLat mLngLatPoint) {
        this.mLngLatPoint = mLngLatPoint;
        return this;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public OkPoiItem setPoiId(String mPoiId) {
        this.mPoiId = mPoiId;
        return this;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public OkPoiItem setSnippet(String mSnippet) {
        this.mSnippet = mSnippet;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public OkPoiItem setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    private OkLocationInfo.LngLat mExit;
    private OkLocationInfo.LngLat mLngLatPoint;
    private String mPoiId;
    private String mSnippet;
    private String mTitle;

    public OkPoiItem() {
    }

    /**
     * Rebuilds the item from the sequence writeToParcel produced, one read per write in the same
     * order; strings written as null come back as null.
     */
    protected OkPoiItem(Parcel in) {
        this.mAdCode = in.readString();
        this.mAdName = in.readString();
        this.mBusinessArea = in.readString();
        this.mCityCode = in.readString();
        this.mCityName = in.readString();
        this.mDirection = in.readString();
        this.mDistance = in.readInt();
        // The class loader of LngLat lets the Parcel find that type's CREATOR when it rebuilds the
        // nested object.
        this.mEnter = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mExit = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mLngLatPoint = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
        this.mPoiId = in.readString();
        this.mSnippet = in.readString();
        this.mTitle = in.readString();
    }

    /**
     * The platform looks up this public static field by name when unmarshalling, so it must keep
     * the name CREATOR. newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<OkPoiItem> CREATOR = new Parcelable.Creator<OkPoiItem>() {
        @Override
        public OkPoiItem createFromParcel(Parcel source) {
            return new OkPoiItem(source);
        }

        @Override
        public OkPoiItem[] newArray(int size) {
            return new OkPoiItem[size];
        }
    };
}
