/*
 * Response carrying a return code and an InfoEntity of driver details for showDriverInfo; both
 * classes are Serializable, so any field added must also be serializable.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class DriverMsgResponse implements NoProguard, Serializable{

    public String returnCode;

    public InfoEntity info;

    public static class InfoEntity implements NoProguard,Serializable{
        public String driverName;
        public String photoSrct;
        public String driverPhone;
        public int isBan;
        public String color;
        public String licensePlates;
        public String driverScore;
        public String modelDetail;
        public int driverId;

    }
}
