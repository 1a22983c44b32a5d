package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen density; {@link #init(Context)} takes the density of the
 * given context, otherwise the system's is used.
 */
public class ScreenUtil {

    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // The 0.5 rounds positive values to the nearest pixel: 1.5 dp at density 3 is 4.5, which
        // gives 5 px.
        return (int) (dp * sDensity + 0.5f);
    }
}
