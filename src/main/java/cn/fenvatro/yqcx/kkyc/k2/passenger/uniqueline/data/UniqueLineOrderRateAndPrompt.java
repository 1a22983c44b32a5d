/*
 * Holds a response with a return code, a message, a percent value and a promptOpen string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

public class UniqueLineOrderRateAndPrompt implements NoProguard {

    public String returnMsg;
    public String returnCode;
    public int percent;
    public String promptOpen;
}
