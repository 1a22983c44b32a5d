/*
 * Agreement request response; code 0 means success, and data holds the result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.agreement;

import cn.xuhao.android.lib.NoProguard;

public class AgreementBean implements NoProguard {
    public int code;
    public String msg;
    public String data;
}
