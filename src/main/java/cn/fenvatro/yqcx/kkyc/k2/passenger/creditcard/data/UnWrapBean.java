/*
 * Unbind reply whose returnCode is text, which the presenter compares with "0".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data;

import cn.xuhao.android.lib.NoProguard;

public class UnWrapBean implements NoProguard {
    //	返回码
    public String returnCode = "";
    //	返回消息
    public String returnTextMessage;
}
