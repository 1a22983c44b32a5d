/*
 * Converts dp to pixels with the context's screen density and reads the default display's metrics
 * through the window service. A null context gives 0 from dpToPx and getScreenHeight, while
 * getDisplayMetrics instead falls back to the application context.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;

public class DisplayUtils {

    private static float cachedScale = 0;
    private static Boolean cachedFlag = null;


    /**
     * 根据手机的分辨率将dp的单位转成px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取屏幕高度(像素)
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取默认显示屏的显示参数，context 为空时使用应用的 Context
     *
     * @param context Context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            // With a null argument, PaxApplication.APP must already be set or this line fails.
            context = PaxApplication.APP.getApplicationContext();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

}
