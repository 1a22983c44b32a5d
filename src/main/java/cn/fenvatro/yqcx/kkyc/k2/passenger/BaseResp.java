/*
 * A generic response envelope holding a status code, a message, a typed payload and a time value.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger;

import cn.xuhao.android.lib.NoProguard;

public class BaseResp<T> implements NoProguard {
    public int code;
    public String msg;
    public T data;
    public long time;
}
