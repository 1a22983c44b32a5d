/*
 * Holds one snapshot of map camera state (rotation, tilt, zoom, the center coordinate and that
 * center's screen pixel) and carries it across a Parcel. The fields are final, so an instance
 * never changes after construction. writeToParcel and the Parcel constructor handle the five
 * fields in the same order, and CREATOR sends unparceling to that constructor.
 */
package com.xuhao.android.locationmap.map.sdk.data;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

public class OkCameraStatus implements Parcelable {
  /** 地图方向角度 */
  public final float rotate;
  /** 地图中心点经纬度 */
  public final OkLocationInfo.LngLat target;
  /** 倾斜角度 */
  public final float overlook;
  /** 地图缩放级别 */
  public final float zoom;
  /** 相机目标在屏幕上的像素点 */
  public final Point targetScreen;

  public OkCameraStatus(
      float rotate,
      OkLocationInfo.LngLat target,
      float overlook,
      float zoom,
      Point targetScreen) {
    this.rotate = rotate;
    this.target = target;
    this.overlook = overlook;
    this.zoom = zoom;
    this.targetScreen = targetScreen;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is rotate, target, overlook, zoom, targetScreen. The Parcel constructor must
    // read in exactly this order, because values are read back by position and not by name.
    dest.writeFloat(this.rotate);
    dest.writeParcelable(this.target, flags);
    dest.writeFloat(this.overlook);
    dest.writeFloat(this.zoom);
    dest.writeParcelable(this.targetScreen, flags);
  }

  /**
   * Every field is final, so this constructor must assign all five. A target or targetScreen that
   * was null when written reads back as null.
   */
  protected OkCameraStatus(Parcel in) {
    this.rotate = in.readFloat();
    // The class loader of LngLat lets readParcelable find the type it rebuilds.
    this.target = in.readParcelable(OkLocationInfo.LngLat.class.getClassLoader());
    this.overlook = in.readFloat();
    this.zoom = in.readFloat();
    this.targetScreen = in.readParcelable(Point.class.getClassLoader());
  }

  public static final Creator<OkCameraStatus> CREATOR =
      new Creator<OkCameraStatus>() {
        @Override
        public OkCameraStatus createFromParcel(Parcel source) {
          return new OkCameraStatus(source);
        }

        @Override
        public OkCameraStatus[] newArray(int size) {
          return new OkCameraStatus[size];
        }
      };
}
