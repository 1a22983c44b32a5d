package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import android.graphics.Point;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

public class DisplayUtil {
    /**
     * 获取2点之间的像素距离
     */
    public static double getPx(Point preP, Point lastP) {
        // Euclidean distance; e.g. (0,0) to (3,4) gives 5.0.
        return Math.sqrt((Math.pow(preP.x - lastP.x, 2) + Math.pow(preP.y - lastP.y, 2)));
    }

    public static int dp2px(int dp) {
        // Uses the application context, so it works without an activity.
        return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }
}
