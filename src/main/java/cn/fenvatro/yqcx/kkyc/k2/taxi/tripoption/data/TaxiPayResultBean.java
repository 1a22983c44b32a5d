/*
 * Result of a payment status check; TaxiPayPresenter counts only a payStatus of "SUCCESS" as paid.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiPayResultBean implements NoProguard {
    public String payStatus;
    public String serverDate;
    public int channelCode;
    public String rtnResult;
}
