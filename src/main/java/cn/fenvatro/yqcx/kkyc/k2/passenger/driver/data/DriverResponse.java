/*
 * Holds a server reply about drivers: a status code and message, two driver lists, a count and a
 * time value.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class DriverResponse implements NoProguard {
    public List<DriverBean> driverList = new ArrayList<>();
    public int code;
    public String msg;
    public List<DriverBean> data = new ArrayList<>();
    public int count;
    public long time;
}
