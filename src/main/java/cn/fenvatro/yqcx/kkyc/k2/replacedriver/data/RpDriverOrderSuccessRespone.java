/*
 * Response to a placed order with booking and order ids and a server-given timeout; code defaults
 * to -1.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverOrderSuccessRespone implements NoProguard{

  public int code = -1;
  public String message;
  public DataBean data;


  public static class DataBean implements NoProguard{

    public String bookingType;
    public String bookingId;
    public String orderId;
    public int timeout;//API返回的超时时间
    public String orderTime;
  }
}
