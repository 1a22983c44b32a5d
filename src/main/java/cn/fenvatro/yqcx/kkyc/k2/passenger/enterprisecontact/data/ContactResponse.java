package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * An answer of the company contact book; code 0 is success.
 */
public class ContactResponse<T> implements NoProguard {
    /**
     * There are no setters; these fields are filled only by deserialization.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
