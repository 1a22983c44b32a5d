/*
 * Holds the drop-off point response: status code, message, time and a list of points, each with
 * id, name, address, and latitude and longitude kept as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * 下车点
 */

public class GetOffLocationResponse implements NoProguard {

    public int code;
    public String msg;
    public long time;
    public List<DataBean> data;

    public static class DataBean implements NoProguard{

        public int id;
        public String name;
        public String address;
        public String breakoutPointLat;
        public String breakoutPointLng;
    }
}
