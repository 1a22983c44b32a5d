/*
 * Plain holder for five strings: a mark message, an order number, a title, a message and a chat
 * user id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class CIP implements NoProguard{

    public String markMsg;
    public String orderNo;
    public String title;
    public String msg;
    public String chatUserId;
}
