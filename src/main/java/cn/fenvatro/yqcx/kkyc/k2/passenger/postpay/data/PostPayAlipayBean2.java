/*
 * Holds an integer code with string data and time, all in public fields.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data;

import cn.xuhao.android.lib.NoProguard;

public class PostPayAlipayBean2 implements NoProguard {

    public int code;
    public String data;
    public String time;

}
