/*
 * Holds the half-day and full-day rental response: a title and a string list for each, a third
 * string list and a return code. Being Serializable, it can be written whole into a bundle.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 半日租车、全日租车响应参数
 */

public class DailyComboResponse implements NoProguard, Serializable {

    /**
     * allDay : [""]
     * halfDay : [""]
     * allDayTitle : … …
     * returnCode : 200
     */

    public String allDayTitle;
    public String halfDayTitle;
    public int returnCode;
    public List<String> allDay;
    public List<String> halfDay;
    public List<String> allDayDriverSS;
}
