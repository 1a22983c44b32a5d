/*
 * Carries the parameters of a lookup around one coordinate: a position, plus an optional
 * coordinate type, POI type and search radius. Instances come from one of two public constructors
 * and are adjusted with setters that return this for chaining. The four fields then cross a Parcel
 * in one fixed order.
 */
package com.xuhao.android.locationmap.map.sdk.data.geo.queryparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

/** 经纬度查询类 */
public class OkGeoLocationQuery implements Parcelable {
  /** 经纬度 */
  private OkLocationInfo.LngLat mPosition;
  /** 坐标类型 */
  private String mLLType;
  /** POI类型 */
  private String mPoiType;
  /** 查询半径 */
  private float mRadius = -1f;

  /**
   * The field initializer first sets the radius to -1, then the value read from the Parcel
   * replaces it, so an unparceled query keeps whatever radius was written. The reads must stay in
   * the order used by writeToParcel.
   */
  protected OkGeoLocationQuery(Parcel in) {
    this.mPosition = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
    this.mLLType = in.readString();
    this.mPoiType = in.readString();
    this.mRadius = in.readFloat();
  }

  /**
   * 初始化数据
   *
   * @param position 经纬度
   */
  public OkGeoLocationQuery(OkLocationInfo.LngLat position) {
    // With this constructor the coordinate type and POI type stay null and the radius keeps its
    // initial -1, while OkGeoLLQuery starts its radius at 0.
    this.mPosition = position;
  }

  /**
   * 初始化数据
   *
   * @param position 经纬度
   * @param LLType 坐标类型
   */
  public OkGeoLocationQuery(OkLocationInfo.LngLat position, String LLType) {
    this.mPosition = position;
    this.mLLType = LLType;
  }

  public OkLocationInfo.LngLat getPosition() {
    return mPosition;
  }

  public OkGeoLocationQuery setPosition(OkLocationInfo.LngLat mCoordinate) {
    this.mPosition = mCoordinate;
    return this;
  }

  public String getLLType() {
    return mLLType;
  }

  public OkGeoLocationQuery setLLType(String mCoordType) {
    this.mLLType = mCoordType;
    return this;
  }

  public String getPoiType() {
    return mPoiType;
  }

  public OkGeoLocationQuery setPoiType(String mPoiType) {
    this.mPoiType = mPoiType;
    return this;
  }

  public float getRadius() {
    return mRadius;
  }

  public OkGeoLocationQuery setRadius(float mRadius) {
    // Any float is stored as given, so a caller can set the radius back to -1 or to any other
    // value.
    this.mRadius = mRadius;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order is position, type, POI type, radius, the same order the Parcel constructor reads.
    dest.writeParcelable(this.mPosition, flags);
    dest.writeString(this.mLLType);
    dest.writeString(this.mPoiType);
    dest.writeFloat(this.mRadius);
  }

  public static final Creator<OkGeoLocationQuery> CREATOR =
      new Creator<OkGeoLocationQuery>() {
        @Override
        public OkGeoLocationQuery createFromParcel(Parcel source) {
          return new OkGeoLocationQuery(source);
        }

        @Override
        public OkGeoLocationQuery[] newArray(int size) {
          return new OkGeoLocationQuery[size];
        }
      };
}
