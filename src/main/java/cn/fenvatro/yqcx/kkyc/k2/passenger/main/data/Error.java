/*
 * Holds an error code and message as strings; RecommendAds embeds it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class Error implements NoProguard{
    public String code;
    public String message;
}
