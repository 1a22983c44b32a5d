package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Driver record filled field by field from the nearby-driver response; NoProguard keeps the field
 * names intact for JSON mapping.
 */
public class DriverInfo implements NoProguard {

  public String bookingId; //订单号
  public String driverId; //司机ID
  public String name; //司机名称
  public String state; //司机状态
  public String pictureSmall; //头像
  public double longitude; //司机经度
  public double latitude; //司机纬度
  /**
   * Defaults to 0 when the response carries no rating.
   */
  public float newLevel = 0; //司机星级
  public String serviceTimes; //服务次数
  public String domicile; //户籍
  public String year; //年份
  public String sqHeadImg; //头像
  public String distance; //距离
}
