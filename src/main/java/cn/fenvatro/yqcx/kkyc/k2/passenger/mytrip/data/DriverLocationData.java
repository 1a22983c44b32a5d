/*
 * Holds a driver position as the two common_driverPoint strings, plus a bearing string and an
 * image URL.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class DriverLocationData implements NoProguard{

    public String common_driverPointLa;
    public String common_driverPointLo;
    public String bearing;
    public String imgUrl;
}
