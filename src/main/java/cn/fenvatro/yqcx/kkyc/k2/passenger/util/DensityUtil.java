/*
 * Converts a value in a TypedValue unit such as dip or sp to pixels using the context's display
 * metrics, returning 0 if the conversion throws after logging the exception message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.content.Context;
import android.util.TypedValue;

import cn.xuhao.android.lib.utils.Logger;

/**
 * 单位转换
 */

public class DensityUtil {
    public static float convertDimension(Context context, int unit, float value){
        float result = 0;
        try {
            result = TypedValue.applyDimension(unit, value,
                    context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return result;
        }
        return result;
    }
}
