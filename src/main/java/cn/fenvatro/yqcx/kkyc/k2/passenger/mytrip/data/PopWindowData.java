/*
 * Describes one popup button: a type tag from the four constants, a label, an image resource id,
 * and whether the button is enabled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class PopWindowData implements NoProguard{

    /*拉黑司机*/
    public static final int PULL_BLACK = 0;
    /*投诉*/
    public static final int COMPLAINTS = 1;
    /*分享行程*/
    public static final int SHARE = 2;
    /*取消订单*/
    public static final int CANCEL = 3;


    /*当前所在状态，eg: 取消，拉黑..*/
    public int type;
    /*当前按钮的可用状态*/
    public boolean enable;
    /*图标对应的资源文件*/
    public int img;
    /*当前按钮显示的文字*/
    public String text;

    /**
     * Takes its arguments in the order type, text, img, enable, not the field order, so two int or
     * boolean arguments are easy to swap unnoticed.
     */
    public PopWindowData(int type, String text, int img,boolean enable) {
        this.type = type;
        this.enable = enable;
        this.img = img;
        this.text = text;
    }

}
