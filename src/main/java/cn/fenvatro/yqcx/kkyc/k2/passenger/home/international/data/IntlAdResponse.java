/*
 * Holds the ad reply whose data list of image and link URLs feeds IntlAdsPagerAdapter. Its status
 * fields are code, msg and a long time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class IntlAdResponse implements NoProguard {
    public int code;
    public List<AdItem> data;
    public long time;
    public String msg;

    public static class AdItem {
        public String imageUrl;
        public String linkUrl;
    }
}
