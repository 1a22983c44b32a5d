/*
 * Response that carries a return code, a message, a time and a flag telling whether the spot is a
 * slope.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 判断是否坡道接口
 */
public class AsySelectResponse implements NoProguard {

    public int returnCode;
    public String message;
    public int time;
    public boolean isSlope;

}
