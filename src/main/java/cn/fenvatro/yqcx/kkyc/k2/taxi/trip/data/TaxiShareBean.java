/*
 * Holds share content from a response. isEmptyMsg reports it unusable when the title or openUrl is
 * null or empty.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import android.text.TextUtils;

import cn.xuhao.android.lib.NoProguard;

public class TaxiShareBean implements NoProguard {
    public int id;
    public String channel;
    public int shareKey;
    public String title;
    public String subTitle;
    public String pictureUrl;
    public String openUrl;
    public String openTitle;
    public String openSubTitle;
    public String shareUrl;

    public boolean isEmptyMsg() {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(openUrl);
    }
}
