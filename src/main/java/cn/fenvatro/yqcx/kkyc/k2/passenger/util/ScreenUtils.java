/*
 * Reads the system resources' display metrics, so sizes are those of the whole display rather than
 * any window.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.content.res.Resources;

/**
 * The device screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
