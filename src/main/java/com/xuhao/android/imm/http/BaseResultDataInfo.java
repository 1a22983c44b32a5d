/*
 * Response shape that adds a typed data payload to the code, msg, time and orderStatus fields it
 * inherits.
 */
package com.xuhao.android.imm.http;

/**
 * Desc: 带有data的通用返回类型。
 */
public class BaseResultDataInfo<T> extends BaseResultInfo {
    private static final long serialVersionUID = 729682219625054574L;
    public T data;
}
