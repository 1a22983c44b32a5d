/*
 * Holds a parsed reply with a status code and a message; its nested data type declares no fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data;

import cn.xuhao.android.lib.NoProguard;

public class BusCancelResponse implements NoProguard {
    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity implements NoProguard {

    }
}
