/*
 * Gathers a set of coordinates with a view width, height and paddings that describe an area to fit
 * on the map. Values are collected in the nested Builder and copied into a new instance by build.
 * The instance offers only getters, so its size and padding values cannot change after build.
 * Width, height and every padding stay 0 when their setter is never called.
 */
package com.xuhao.android.locationmap.map.sdk.data;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 地图边界显示类，可以指定一些经纬度，地图计算后达到可以完全展示 */
public class OkLngLatBounds {

  /** 经纬度列表 */
  private List<OkLocationInfo.LngLat> mLngLatList = new ArrayList<>();
  /** 地图显示宽度 */
  private int mWidth;
  /** 地图显示高度 */
  private int mHeight;
  /** 上边距 */
  private int mPaddingTop;
  private int mPaddingRight;
  private int mPaddingBottom;
  private int mPaddingLeft;
  private int mPadding;

  /**
   * Returns the internal list itself, so a caller who adds or removes entries changes this bounds
   * object.
   */
  public List<OkLocationInfo.LngLat> getLngLatList() {
    return mLngLatList;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  public int getPaddingTop() {
    return mPaddingTop;
  }

  public int getPaddingRight() {
    return mPaddingRight;
  }

  public int getPaddingBottom() {
    return mPaddingBottom;
  }

  public int getPaddingLeft() {
    return mPaddingLeft;
  }

  public int getPadding() {
    return mPadding;
  }

  public static class Builder {
    private List<OkLocationInfo.LngLat> mLngLatList = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    private int mPadding;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mPaddingLeft;

    /**
     * Appends and does not replace. Calling it twice, or mixing it with the List overload, keeps
     * every earlier point, duplicates included. A null array makes Arrays.asList throw
     * NullPointerException.
     */
    public Builder setLngLatList(OkLocationInfo.LngLat... lngLats) {
      mLngLatList.addAll(Arrays.asList(lngLats));
      return this;
    }

    /**
     * Also appends to the points already collected. A null list makes addAll throw
     * NullPointerException.
     */
    public Builder setLngLatList(List<OkLocationInfo.LngLat> lngLatList) {
      mLngLatList.addAll(lngLatList);
      return this;
    }

    public Builder setWidth(int width) {
      mWidth = width;
      return this;
    }

    public Builder setHeight(int height) {
      mHeight = height;
      return this;
    }

    public Builder setPadding(int padding) {
      // Stored apart from the four per-side paddings. build copies the single value and the
      // per-side values without combining them.
      mPadding = padding;
      return this;
    }

    public Builder setPaddingTop(int paddingTop) {
      mPaddingTop = paddingTop;
      return this;
    }

    public Builder setPaddingRight(int paddingRight) {
      mPaddingRight = paddingRight;
      return this;
    }

    public Builder setPaddingBottom(int paddingBottom) {
      mPaddingBottom = paddingBottom;
      return this;
    }

    public Builder setPaddingLeft(int paddingLeft) {
      mPaddingLeft = paddingLeft;
      return this;
    }

    public OkLngLatBounds build() {
      OkLngLatBounds okLngLatBounds = new OkLngLatBounds();
      okLngLatBounds.mHeight = mHeight;
      okLngLatBounds.mWidth = mWidth;
      okLngLatBounds.mPadding = mPadding;
      // Copies the points into the new object's own list, so later calls on this Builder do not
      // change bounds already built. build can be called again to get another, separate instance.
      okLngLatBounds.mLngLatList.addAll(mLngLatList);
      okLngLatBounds.mPaddingTop = mPaddingTop;
      okLngLatBounds.mPaddingRight = mPaddingRight;
      okLngLatBounds.mPaddingBottom = mPaddingBottom;
      okLngLatBounds.mPaddingLeft = mPaddingLeft;
      return okLngLatBounds;
    }
  }
}
