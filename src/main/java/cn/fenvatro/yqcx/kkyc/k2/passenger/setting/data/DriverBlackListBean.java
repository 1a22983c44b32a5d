/*
 * Plain data holder for a response with a string return code and a list of driver entries. Each
 * entry keeps driver and vehicle details as public strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class DriverBlackListBean
        implements NoProguard {
    public String                  returnCode;
    public List<BlackDriverListBean> blackDriverList;

    public static class BlackDriverListBean
            implements NoProguard {
        public String driverId;      //司机id
        public String carType;       //车型
        public String color;         //车颜色
        public String licensePlates; //车牌号
        public String driverImage;    //司机照片
        public String driverName;    //司机名字
        /**
         * The score is kept as text, so any numeric use needs parsing by the caller.
         */
        public String score;
    }
}
