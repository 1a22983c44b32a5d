/*
 * Recheck result holder: int return code and status, plus order number and balance strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data;

import cn.xuhao.android.lib.NoProguard;

public class PostPayRecheckBean implements NoProguard {

    public int returnCode;
    public String orderNo;
    public String balance;
    public int status;


}
