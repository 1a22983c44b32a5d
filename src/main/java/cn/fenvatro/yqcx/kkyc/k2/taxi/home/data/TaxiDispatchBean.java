/*
 * Groups surcharge choices and tips, online-payment state, and activity and service links as
 * public fields with no logic. The int status fields hold codes that nothing here interprets.
 * dispatchCostAmount and selectStatus have the same shapes as the list and default selection taken
 * by showDispatchPickDialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TaxiDispatchBean implements NoProguard {
    /**
     * 费用加价
     */
    public List<String> dispatchCostAmount;

    /**
     * 加价调度显式按钮
     */
    public int dispatchStatus;

    /**
     * 加价调度tips
     */
    public String dispatchAmountMsg;

    /**
     * 加价调度tips
     */
    public String dispatchAmountTipMsg;
    /**
     * 可否在线支付
     */
    public int onlinePayStatus;

    /**
     * 在线支付状态信息
     */
    public String onlinePayStatusMsg;
    /**
     * 在线支付Tipt
     */
    public String onlinePayTipMsg;
    /**
     * 活动名称
     */
    public String activityName;
    /**
     * 活动Title
     */
    public String activityTitle;
    /**
     * 活动连接
     */
    public String activityUrl;
    /**
     * 客服链接
     */
    public String kefuUrl;

    /**
     * 是否选中加价的默认值
     */
    public int selectStatus;
}
