/*
 * Holds the home-page ad payload: a display mode, an image list, carousel entries and a titled
 * link to a further activities page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class AdsResponse implements NoProguard {
    public int showType;
    public List<AdImaListEntity> imgList;
    public ArrayList<PollAds> pollAds;  //轮播图片
    public MoreActivities moreActivities;  //更多活动
    
    public static class MoreActivities implements NoProguard {
        public String title;
        public String url;
    }
}
