/*
 * Holds driver, vehicle, activity and fare details for one order as public fields filled from a
 * response. The whole object is handed to RateView.showDriverInfo and TaxiTripView.showDriverInfo.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiDriverInfoBean implements NoProguard{
    public String plateNumber;
    public String driverName;
    public String companyName;
    public String bearing;
    /**
     * Score, order count and money amounts are strings, so any arithmetic on them needs parsing
     * first.
     */
    public String score;
    public String phone;
    public String imageUrl;
    public String kefuUrl;
    public String activityUrl;//活动链接
    public String activityName;//活动简介
    public String activityTitle;//活动标题
    public int driverAge;//司机服务时间
    public String completeOrderCount;//跑单次数
    public String photoUrl;//单独图片链接
    public int driverId;//司机编号
    public int disCountType;//优惠类型
    public String disCountId;//优惠类型id
    public String disCountAmount;//优惠金额
    public String totalAmount;//应付金额
    public String factAmount;//实付金额
    public String driverPoint;
    public String disCountAmountMsg;  //代金券提示信息
    public String dispatchAmountMsg;   //使用代驾提示
    /**
     * isPay and isPayStatus start at 0 when a response omits them, as every other int field here
     * does by Java default.
     */
    public int isPay = 0;    //0  未支付  1  已支付
    public int payMethod;    //0  现金   1   在线支付
    public int isPayStatus = 0;    //是否支付
    public int orderStatus;
    public int onlinePayStatus;
}
