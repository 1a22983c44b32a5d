/*
 * Payload of the call that brings up the in-dispatch dialog, with driver name and phone, group
 * name, plate, multyOrderNo and a return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 拉起分配中弹窗接口
 */
public class MultiPullOrderInfo implements NoProguard {

    public String driverName;
    public String driverPhone;
    public String groupName;
    public String licensePlates;
    public String multyOrderNo;
    public int returnCode;

}
