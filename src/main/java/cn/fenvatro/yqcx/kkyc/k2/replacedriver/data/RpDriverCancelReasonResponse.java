/*
 * Response holding two cancel descriptions and a list of reason id and text pairs under data; code
 * defaults to -1 when the body omits it.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RpDriverCancelReasonResponse implements NoProguard{

  public int code = -1;
  public DataBean data;

  public static class DataBean implements NoProguard{

    public String cancelDesc;
    public String cancelDescNoOrder;
    public List<CancelReason> cancelReason;

  }

  public static class CancelReason {

    public int reasonId;
    public String reasonText;

  }
}
