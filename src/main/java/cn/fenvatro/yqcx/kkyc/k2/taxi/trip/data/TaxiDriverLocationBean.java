package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Driver position update; the point and bearing arrive as strings and are parsed by the caller.
 */
public class TaxiDriverLocationBean implements NoProguard{
    /**
     * 车头角度 bearing : string
     * 行驶轨迹点坐标 driverPoint : string
     * 车辆信息 imageUrl : string
     */

    public String bearing;
    public String driverPoint;
    public String imageUrl;
    public int driverId;
    public String userId;
    public String userType;
}
