/*
 * A response shell with a message and an empty OrderInfoData. code starts at -1, so an unfilled
 * code never reads as 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverOrderInfoRespone  implements NoProguard{
    public int code=-1;
    public String message;
    public OrderInfoData data;

    public static class OrderInfoData {
    }

}
