/*
 * Holds the address found for a coordinate: ten strings for administrative and street levels, and
 * three lists for roads, business areas and POIs with the same name. An empty instance is filled
 * through setters that return this. The whole object crosses a Parcel with the ten strings first
 * and the three lists after them, in the order shared by writeToParcel and the Parcel constructor.
 * The typed list entries are rebuilt by the CREATOR objects of OkBusinessArea and OkPoiItem.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;

import java.util.ArrayList;
import java.util.List;

/** 坐标描述 */
public class OkLLAddress implements Parcelable {
  /** 城市编码 */
  private String mAdCode;
  /** 标志性建筑名称 */
  private String mBuildingName;
  /** 城市名称 */
  private String mCityName;
  /** 城市区号 */
  private String mCityCode;
  /** 区县名称 */
  private String mDistrictName;
  /** 格式化的结构化地址描述 */
  private String mFormatAddress;
  /** 社区名称 */
  private String mNeighborhoodName;
  /** 省 */
  private String mProvinceName;
  /** 街道编码 */
  private String mTowncodeName;
  /** 乡镇名称 */
  private String mTownshipName;
  /** 路名列表 */
  private List<String> mRoadsList = new ArrayList<>();
  /** 商圈列表 */
  private List<OkBusinessArea> mBusinessAreas =
          new ArrayList<>();

  /** POI 列表(用于同名称的地址列表) */
  private List<OkPoiItem> mPoiItems = new ArrayList<>();

  /**
   * Starts with every string null and each list empty, because the field initializers create the
   * lists.
   */
  public OkLLAddress() {}

  /**
   * The empty lists from the field initializers are replaced by the lists created here. A list
   * that was null when written comes back as null, not empty, because the write methods record a
   * null list and the create methods return null for it.
   */
  protected OkLLAddress(Parcel in) {
    this.mAdCode = in.readString();
    this.mBuildingName = in.readString();
    this.mCityName = in.readString();
    this.mCityCode = in.readString();
    this.mDistrictName = in.readString();
    this.mFormatAddress = in.readString();
    this.mNeighborhoodName = in.readString();
    this.mProvinceName = in.readString();
    this.mTowncodeName = in.readString();
    this.mTownshipName = in.readString();
    this.mRoadsList = in.createStringArrayList();
    this.mBusinessAreas = in.createTypedArrayList(OkBusinessArea.CREATOR);
    this.mPoiItems = in.createTypedArrayList(OkPoiItem.CREATOR);
  }

  public String getAdCode() {
    return mAdCode;
  }

  public OkLLAddress setAdCode(String adCode) {
    mAdCode = adCode;
    return this;
  }

  public String getBuildingName() {
    return mBuildingName;
  }

  public OkLLAddress setBuildingName(String buildingName) {
    mBuildingName = buildingName;
    return this;
  }

  public String getCityName() {
    return mCityName;
  }

  public OkLLAddress setCityName(String cityName) {
    mCityName = cityName;
    return this;
  }

  public String getCityCode() {
    return mCityCode;
  }

  public OkLLAddress setCityCode(String cityCode) {
    mCityCode = cityCode;
    return this;
  }

  public String getDistrictName() {
    return mDistrictName;
  }

  public OkLLAddress setDistrictName(String districtName) {
    mDistrictName = districtName;
    return this;
  }

  public String getFormatAddress() {
    return mFormatAddress;
  }

  public OkLLAddress setFormatAddress(String formatAddress) {
    mFormatAddress = formatAddress;
    return this;
  }

  public String getNeighborhoodName() {
    return mNeighborhoodName;
  }

  public OkLLAddress setNeighborhoodName(String neighborhoodName) {
    mNeighborhoodName = neighborhoodName;
    return this;
  }

  public String getProvinceName() {
    return mProvinceName;
  }

  public OkLLAddress setProvinceName(String provinceName) {
    mProvinceName = provinceName;
    return this;
  }

  public String getTowncodeName() {
    return mTowncodeName;
  }

  public OkLLAddress setTowncodeName(String towncodeName) {
    mTowncodeName = towncodeName;
    return this;
  }

  public String getTownshipName() {
    return mTownshipName;
  }

  public OkLLAddress setTownshipName(String townshipName) {
    mTownshipName = townshipName;
    return this;
  }

  /**
   * Returns the stored list itself, so changing it changes this address.
   */
  public List<String> getRoadsList() {
    return mRoadsList;
  }

  public OkLLAddress setRoadsList(List<String> roadsList) {
    // Keeps the caller's list reference without copying. Null is accepted and replaces the default
    // empty list, so getRoadsList can then return null.
    mRoadsList = roadsList;
    return this;
  }

  public List<OkBusinessArea> getBusinessAreas() {
    return mBusinessAreas;
  }

  public List<OkPoiItem> getPoiItems() {
    return mPoiItems;
  }

  public OkLLAddress setPoiItems(List<OkPoiItem> poiItems) {
    // Like the other list setters, this stores the given reference as is. Null is accepted, and
    // later edits to the caller's list show up here.
    mPoiItems = poiItems;
    return this;
  }

  public OkLLAddress setBusinessAreas(List<OkBusinessArea> businessAreas) {
    mBusinessAreas = businessAreas;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The ten strings are written in declaration order, starting with the ad code and ending with
    // the township name. Each read in the Parcel constructor must match this sequence, or later
    // fields receive the wrong text.
    dest.writeString(this.mAdCode);
    dest.writeString(this.mBuildingName);
    dest.writeString(this.mCityName);
    dest.writeString(this.mCityCode);
    dest.writeString(this.mDistrictName);
    dest.writeString(this.mFormatAddress);
    dest.writeString(this.mNeighborhoodName);
    dest.writeString(this.mProvinceName);
    dest.writeString(this.mTowncodeName);
    dest.writeString(this.mTownshipName);
    // The lists follow the strings as roads, business areas, then POIs. The Parcel constructor
    // reads them in the same order, each typed list through its element type's CREATOR, so moving
    // one line here or there shifts every later field.
    dest.writeStringList(this.mRoadsList);
    dest.writeTypedList(this.mBusinessAreas);
    dest.writeTypedList(this.mPoiItems);
  }

  public static final Creator<OkLLAddress> CREATOR =
      new Creator<OkLLAddress>() {
        @Override
        public OkLLAddress createFromParcel(Parcel source) {
          return new OkLLAddress(source);
        }

        @Override
        public OkLLAddress[] newArray(int size) {
          return new OkLLAddress[size];
        }
      };
}
