/*
 * Models an ad-monitoring response: code, message and time at the top, with a data block holding a
 * status switch, a server date string and one advertisement with image URL, name, type, redirect
 * URL and size.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 广告监测的Bean
 */
public class AdvertisingGuideBean implements NoProguard {

    public static int OPEN_STATUS = 1;                     //开关开启
    public static int CLOSE_STATUS = 0;                      //关闭

    public int code;
    public DataBean data;
    public String msg;
    public long time;

    public static class DataBean implements NoProguard {

        public AdvertisementBean advertisement;
        public int status;
        public String serverDate;

        public static class AdvertisementBean implements NoProguard {

            /**
             * Height and width are typed as Object, so no number or string form is fixed for them.
             */
            public Object height;
            public String imgUrl;
            public String name;
            public int type;
            public String redirectUrl;
            public Object width;
        }
    }
}
