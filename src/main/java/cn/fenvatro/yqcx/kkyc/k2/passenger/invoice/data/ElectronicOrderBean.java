/*
 * Holds a numeric code and a message string as plain public fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 判断电子行程单是否存在
 */
public class ElectronicOrderBean implements NoProguard {
    public int code;
    public String msg;
}
