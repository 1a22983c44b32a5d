/*
 * Holds the available-time result for daily rental: a fractional time value, a return code and the
 * system time as text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 日租产品 获取系统可用时间的返回参数
 */

public class DailyTimeLimitResponse implements NoProguard {

    /**
     * time : 2
     * returnCode : 200
     */

    public double time;
    public int returnCode;
    public String systemTime;

}
