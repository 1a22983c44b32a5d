/*
 * Lists the coordinate systems a Baidu location request can use, each holding the type string
 * given to the location client.
 */
package com.xuhao.android.locationmap.location.baidu;

/**
 * 坐标系类型
 */
public enum BDCoordinate {
    /**
     * 国测局座标，又叫火星座标
     */
    GCJ02("gcj02"),
    /**
     * 百度墨卡托座标
     */
    BD09("bd09"),
    /**
     * 百度经纬度座标
     */
    BD09LL("bd09ll");

    public String coorType = "";

    BDCoordinate(String coorType) {
        this.coorType = coorType;
    }

}
