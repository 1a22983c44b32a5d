/*
 * Holds the fields of a charter request's result: a return code, a message and a mark, initialised
 * so none of them is null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * @Description 包车返回结果
 */
public class DailyCharterResponse implements NoProguard {
    /**
     * returnCode : 0
     * msg :
     * mark : 0
     */

    public int returnCode = 0;
    public String msg = "";
    public int mark = 0;

}
