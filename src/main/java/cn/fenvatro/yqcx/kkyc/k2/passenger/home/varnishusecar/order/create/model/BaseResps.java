/*
 * Generic response envelope: an int return code, a long time, message text and a payload of type
 * T.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

public class BaseResps<T> implements NoProguard {
    public int returnCode;
    public long time;
    public String msg;
    public T data;
}
