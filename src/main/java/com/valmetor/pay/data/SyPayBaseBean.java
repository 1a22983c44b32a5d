/*
 * Generic response envelope: a numeric code, a message and a typed data payload T.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * base bean
 */
public class SyPayBaseBean<T> implements NoProguard {
    public int code;
    public String msg;
    public T data;
}
