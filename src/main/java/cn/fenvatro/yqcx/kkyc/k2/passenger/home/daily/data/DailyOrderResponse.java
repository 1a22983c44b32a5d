/*
 * Holds the result of placing a daily rental order: message, main order number and id, return
 * code, service type, and three further values kept as text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class DailyOrderResponse implements NoProguard ,Serializable{


    /**
     * msg :
     * mainOrderNo :
     * mainOrderId :
     * returnCode : 200
     * serviceType : 104
     * restrictedHours : 20
     * cancelCount : 3
     * authorizeQuota : 0.00
     */

    public String msg;
    public String mainOrderNo;
    public String mainOrderId;
    public int returnCode;
    public int serviceType;
    /**
     * restrictedHours, cancelCount and authorizeQuota are Strings, so they must be parsed before
     * any arithmetic.
     */
    public String restrictedHours;
    public String cancelCount;
    public String authorizeQuota;



}
