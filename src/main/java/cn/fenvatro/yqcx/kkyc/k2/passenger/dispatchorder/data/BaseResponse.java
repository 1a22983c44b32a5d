/*
 * Generic response wrapper that holds a status code, a message, a time and a list of payload items
 * of type T.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BaseResponse<T> implements NoProguard {
    private int code;
    private String msg;
    private long time;
    private List<T> data;
}
