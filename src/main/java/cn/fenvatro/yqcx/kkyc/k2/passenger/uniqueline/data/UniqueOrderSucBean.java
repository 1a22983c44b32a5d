/*
 * Holds an order-placed response: an estimated amount, group, message, status, return code, city
 * id, service type and a URL.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

public class UniqueOrderSucBean implements NoProguard {

    public String estimatedAmount;
    public String groupId;
    public String groupName;
    public String msg;
    public int status;
    public int returnCode;
    public int cityId;
    public int serviceType;
    public String newUrl;
}
