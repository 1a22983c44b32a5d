/*
 * Response listing nearby drivers with an arrival-minutes estimate and pricing strings; code
 * defaults to -1, so a body without it keeps -1 rather than 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class NearbyDriverResponse implements NoProguard {

  public String dynamicFee;
  public String dynamicRate;//一口价倍率
  public String isLongDistance;
  public String feeMax;
  public String warmPrompt;
  public int minutesToArrive; //到达分钟数
  public int code = -1;
  public String message;
  public List<DriverInfo> driverList;


}
