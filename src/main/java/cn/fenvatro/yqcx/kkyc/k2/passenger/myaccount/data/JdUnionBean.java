/*
 * A JD union payment reply: pay order number, message and return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class JdUnionBean implements NoProguard {

    public String payOrderNo;
    public String msg;
    public String returnCode;
}
