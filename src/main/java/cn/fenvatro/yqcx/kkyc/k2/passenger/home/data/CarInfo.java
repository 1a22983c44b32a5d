/*
 * Carries one vehicle's position, heading, image and service state as reported by the server.
 * Identity is driverId alone: equals and hashCode both use it, so two reports for the same driver
 * with different positions count as one entry in hash-based sets. Each setter returns this, so a
 * record can be built in one chain, such as new CarInfo().setLat(a).setLon(b).setDriverId(7).
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 服务端返回的车辆数据
 */
public class CarInfo implements NoProguard {
    /**
     * 司机最新位置的标准纬度
     */
    private double lat;
    /**
     * 司机最新位置的标准经度
     */
    private double lon;
    /**
     * 车辆方向
     */
    private float bearing;
    //车头图片
    private String imageUrl;
    //未运营司机状态（无运单），值为0
    private int driverId;
    //服务状态;1:呼单中；2:司机已接单；3:乘客住点；4:行程开始；5:司机已抵达；6:行程取消；7:行程结束；8:订单已支付；11:抢单失败；12:抢单结束；
    private int serviceStatus;

    /**
     * A second latitude and longitude pair beside lat and lon; toString leaves both of these out.
     */
    private double gaode_lat;
    private double gaode_lon;

    @Override
    public String toString() {
        return "CarInfo{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", bearing=" + bearing +
                ", imageUrl='" + imageUrl + '\'' +
                ", driverId=" + driverId +
                ", serviceStatus=" + serviceStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CarInfo)) {
            return false;
        }

        CarInfo carInfo = (CarInfo) o;

        // Only driverId decides equality; position, bearing and status are ignored, so every car
        // whose driverId is 0 equals every other such car.
        return driverId == carInfo.driverId;
    }

    @Override
    public int hashCode() {
        // Returning driverId keeps hashCode consistent with equals, which compares nothing else.
        return driverId;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Returns this rather than nothing so setter calls can be chained.
     */
    public CarInfo setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLon() {
        return lon;
    }

    public CarInfo setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public float getBearing() {
        return bearing;
    }

    public CarInfo setBearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CarInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getDriverId() {
        return driverId;
    }

    public CarInfo setDriverId(int driverId) {
        this.driverId = driverId;
        return this;
    }


    public double getGaode_lat() {
        return gaode_lat;
    }

    public double getGaode_lon() {
        return gaode_lon;
    }

    public CarInfo setGaode_lat(double gaode_lat) {
        this.gaode_lat = gaode_lat;
        return this;
    }

    public CarInfo setGaode_lon(double gaode_lon) {
        this.gaode_lon = gaode_lon;
        return this;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public CarInfo setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
        return this;
    }

}
