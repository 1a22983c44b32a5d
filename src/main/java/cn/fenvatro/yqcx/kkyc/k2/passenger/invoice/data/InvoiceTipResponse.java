/*
 * Holds an integer return code and a message string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

public class InvoiceTipResponse implements NoProguard {

    public int returnCode;
    public String msg;
}
