/*
 * Serialized result of a check on whether multi-day charter booking is allowed: a return code and
 * message, the allowed start and end times, and two usage counters.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class SeveralDaysLimitResult implements NoProguard,Serializable{
    //多日包车已使用时间
    public int daySize;
    //多日包车已使用天数
    public int orderSize;
    //检查多日包车是否可用的返回值
    public int returnCode;
    //检查多日包车是否可用返回测提示消息
    public String returnMsg;
    //规定多日包车使用结束时间
    public String timeEnd;
    //规定多日包车使用开始时间
    public String timeStart;
}
