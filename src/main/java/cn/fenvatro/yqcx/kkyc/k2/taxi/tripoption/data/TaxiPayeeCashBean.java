/*
 * Payable amount details for a taxi order. TaxiPayPresenter stores this bean and reads factAmount,
 * notifyUrl, payName and title from it when it builds the prepay parameters.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiPayeeCashBean implements NoProguard {

    public String orderId;
    public String title;
    public String payTitle;
    public String dispatchCostAmount;
    public String totalAmount;
    public String otherAmount;
    /**
     * TaxiPayPresenter.payment parses this as a double, and a value of exactly zero skips prepay.
     */
    public String factAmount;
    public String bookingEndAddr;
    private int disCountType;
    private String disCountId;
    public String disCountAmount;
    public String disCountAmountMsg;
    public int status;
    public String bookingStartAddr;
    public String userId;
    public int payMethod;
    public String payName;
    public String notifyUrl;
    public String factPayAmount;
    public int userType;
    public String payType;
    public String bookingDate;
}
