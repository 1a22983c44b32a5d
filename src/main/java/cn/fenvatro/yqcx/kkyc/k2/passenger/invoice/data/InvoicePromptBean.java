/*
 * Carries a return code, prompt text, a switch value and a return message, all as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 开发票前获取提示信息
 */

public class InvoicePromptBean implements NoProguard {

    public String returnCode;
    public String prompt;
    public String mswitch;
    public String returnMsg;

}
