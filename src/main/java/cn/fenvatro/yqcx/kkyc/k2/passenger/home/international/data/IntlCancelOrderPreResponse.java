/*
 * Holds a reply whose data is one plain string rather than a nested object.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

public class IntlCancelOrderPreResponse implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public String data;
    public String responseDate;
}
