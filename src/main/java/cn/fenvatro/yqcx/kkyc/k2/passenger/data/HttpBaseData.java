package cn.fenvatro.yqcx.kkyc.k2.passenger.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * A server answer with only a result code and its message.
 */
public class HttpBaseData implements NoProguard {
    /**
     * An int, unlike the string codes of the bill beans, so compare it as a number.
     */
    public int code;
    public String message;
}
