/*
 * Describes one recommended ad: image, link, title, start and end times, plus a return code and an
 * error.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class RecommendAds implements NoProguard{
    public int returnCode;
    public Error error;
    public String imgSrc;
    public String href;
    public String title;
    public long startDate;
    public long endDate;
}
