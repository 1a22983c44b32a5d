/*
 * Response envelope of code, message and date whose payload is one plain string in data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

public class IntlRidingRulesResponse implements NoProguard {

    public int responseCode;
    public String responseMessage;
    public String responseDate;
    public String data;
}
