/*
 * Holds a driver-info response: an int code, a message, a long time and a nested DriverInfoBean
 * whose driverId, name, newLevel, year, serviceTimes and three picture fields are all Strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverInfo implements NoProguard{
    public int code;
    public String message;
    public long time;
    public DriverInfoBean driverInfo;

    public static class DriverInfoBean implements NoProguard {
        public String driverId;
        public String name;
        public String newLevel;
        public String year;
        public String pictureMiddle;
        public String pictureLarge;
        public String pictureSmall;
        public String serviceTimes;
    }
}
