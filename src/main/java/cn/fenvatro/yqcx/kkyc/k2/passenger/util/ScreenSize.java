/*
 * Holds two fixed width/height pairs, a base of 1080 by 1920 and an alternative of 1066 by 1490,
 * which the getters return unchanged.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

/**
 * 获得屏幕分辨率宽高的值
 */

public class ScreenSize {
    //基准宽高
    private static int BASE_WIDTH = 1080;
    private static int BASE_HEIGHT = 1920;

    //判断起始宽高
    private static int ALT_WIDTH = 1066;
    private static int ALT_HEIGHT = 1490;

    public static int getBaseWidth() {
        return BASE_WIDTH;
    }

    public static int getBaseHeight() {
        return BASE_HEIGHT;
    }

    public static int getAltWidth() {
        return ALT_WIDTH;
    }

    public static int getAltHeight() {
        return ALT_HEIGHT;
    }
}
