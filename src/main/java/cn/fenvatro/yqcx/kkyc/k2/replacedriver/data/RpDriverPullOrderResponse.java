/*
 * Response carrying an order id, driver id, timeout and qt under data; code defaults to -1.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverPullOrderResponse implements NoProguard{

  public int code = -1;
  public String message;
  public PullOrderData data;

  public static class PullOrderData{

    public String orderId;
    public String driverId;
    public int timeout;
    public int qt;
  }
}
