/*
 * Reply wrapping one driver's details, reusing the driver entity from the trip info reply.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusDriverInfoResponse implements NoProguard {
    public int code;
    public String msg;
    public BusTripInfoResponse.DataEntity.DriverInfoEntity data;
}
