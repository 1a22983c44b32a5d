/*
 * Carries a return code and an amount, both kept as strings, in a Serializable object.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class InvoiceAmountEntity implements NoProguard, Serializable {

    public String returnCode;
    public String amount;
}
