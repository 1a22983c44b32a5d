/*
 * Holds a recharge-ad reply: a return code, amount strings, agreement name and URL, page and
 * default-item indices, a cashback amount and the preset recharge amounts as Integers. It also
 * holds a list of city-scoped ads, each with title, image size and URL, info link, begin and end
 * dates and a phone type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class ExternalAdsBean implements NoProguard {
    public String returnCode;
    public String amount;
    public String activityPactUrl;
    public int successfulPage;
    public int defaultItem;
    public int cashBackAmount;
    public String activityPactName;
    /**
     * Amounts here are boxed Integers, unlike the int amount in ChargeDataBean's entries.
     */
    public ArrayList<Integer> rechargeList;
    public List<DataBean> data;

    public static class DataBean implements NoProguard {
        public int cityId;
        public String cityName;
        public String title;
        public String resolutionHeight;
        public String infoUrl;
        public String endDate;
        public Object adWords;
        public String level;
        public String resolutionWidth;
        public int infoType;
        public String beginDate;
        public String resolutionUrl;
        public int phoneType;
        public String settleStr;
    }
}
