// Stand-in for AMap search SDK com.amap.api.services.core.PoiItem.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String adCode = "";
    private String adName = "";
    private String businessArea = "";
    private String cityCode = "";
    private String cityName = "";
    private String provinceName = "";
    private String typeDes = "";
    private String direction = "";
    private int distance = -1;
    private LatLonPoint enter;
    private LatLonPoint exit;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /** Metres from the search centre; -1 when the search had none. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public LatLonPoint getEnter() {
        return enter;
    }

    public void setEnter(LatLonPoint enter) {
        this.enter = enter;
    }

    public LatLonPoint getExit() {
        return exit;
    }

    public void setExit(LatLonPoint exit) {
        this.exit = exit;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adCode);
        dest.writeString(adName);
        dest.writeString(businessArea);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(typeDes);
        dest.writeString(direction);
        dest.writeInt(distance);
        dest.writeParcelable(enter, flags);
        dest.writeParcelable(exit, flags);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            ClassLoader cl = LatLonPoint.class.getClassLoader();
            PoiItem p = new PoiItem(in.readString(), (LatLonPoint) in.readParcelable(cl), in.readString(), in.readString());
            p.adCode = in.readString();
            p.adName = in.readString();
            p.businessArea = in.readString();
            p.cityCode = in.readString();
            p.cityName = in.readString();
            p.provinceName = in.readString();
            p.typeDes = in.readString();
            p.direction = in.readString();
            p.distance = in.readInt();
            p.enter = in.readParcelable(cl);
            p.exit = in.readParcelable(cl);
            return p;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
