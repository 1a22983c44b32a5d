/*
 * Holds a reply with an int return code, an order number, and strings for share, red, gift and
 * open links, titles, keys and sizes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RedPackageResponse implements NoProguard{

    public int returnCode;
    public String orderNo;
    public String shareUrl;
    public String pictureUrl;
    public String shareKey;
    public String giftKey;
    public String returnMsg;
    public String redUrl;
    /**
     * Height and width are Strings, so layout code must parse them into numbers.
     */
    public String redHeight;
    public String redWidth;
    public String title;
    public String subTitle;
    public String openUrl;
    public String openTitle;
    public String openSubTitle;
}
