/*
 * A recharge-ad reply: a return code and a list of city-scoped ads, each with image size and URL,
 * info link, begin and end dates, level, info type and phone type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RechargeAdsResponse implements NoProguard {
    public String returnCode;
    public List<DataBean> data;

    public static class DataBean implements NoProguard{
        public int cityId;
        public String cityName;
        public String resolutionHeight;
        public String infoUrl;
        public String endDate;
        public String level;
        public String resolutionWidth;
        public int infoType;
        public String beginDate;
        public String resolutionUrl;
        public int phoneType;
    }
}
