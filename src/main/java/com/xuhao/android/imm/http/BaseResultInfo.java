/*
 * Serializable common response fields shared by server replies: a timestamp, a result code, a
 * message and an order status.
 */
package com.xuhao.android.imm.http;

import java.io.Serializable;

/**
 * Desc: 通用返回类型。
 */
public class BaseResultInfo implements Serializable {
    private static final long serialVersionUID = 4538549518358523961L;
    public long time;
    public int code;
    public String msg;
    public String orderStatus;
}
