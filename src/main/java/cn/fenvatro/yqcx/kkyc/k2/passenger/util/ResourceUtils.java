/*
 * Reads strings, colors, dimensions and drawables from the application-wide PaxApplication.APP
 * resources. When the id is 0, each method substitutes a fallback: an empty string, 0, null, or
 * the sy_dialog_title_text_color color.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * 资源util（这样可简化Resource的获取——获取时不用判null）
 */

public class ResourceUtils {

    /**
     * 获取字符串
     */
    public static String getString(@StringRes int id) {
        Resources resources = PaxApplication.APP.getResources();
        return resources != null && id != 0 ? resources.getString(id) : "";
    }

    /**
     * 获取字符串
     */
    public static String getString(@StringRes int id, Object... formatArgs) {
        Resources resources = PaxApplication.APP.getResources();
        // A null formatArgs array also yields "", so getString(id, (Object[]) null) returns empty
        // rather than the unformatted string.
        return resources != null && id != 0 && formatArgs != null ? resources.getString(id, formatArgs) : "";
    }

    /**
     * 获取颜色
     */
    public static int getColor(@ColorRes int id) {
        Resources resources = PaxApplication.APP.getResources();
        // An id of 0 is replaced by R.color.sy_dialog_title_text_color, so getColor(0) returns
        // that color instead of throwing Resources.NotFoundException.
        return resources.getColor(resources == null || id == 0 ? R.color.sy_dialog_title_text_color : id);
    }

    /**
     * 获取颜色
     */
    public static ColorStateList getColorStateList(@ColorRes int id) {
        Resources resources = PaxApplication.APP.getResources();
        return resources.getColorStateList(resources == null || id == 0 ? R.color.sy_dialog_title_text_color : id);
    }

    /**
     * 获取尺寸
     */
    public static int getDimensionPixelOffset(@DimenRes int id) {
        Resources resources = PaxApplication.APP.getResources();
        // Returns the dimension as a pixel offset truncated to int. An id of 0 gives 0.
        return resources != null && id != 0 ? resources.getDimensionPixelOffset(id) : 0;
    }

    /**
     * 获取图片
     */
    public static Drawable getDrawable(@DrawableRes int id) {
        Resources resources = PaxApplication.APP.getResources();
        // Uses the theme-less getDrawable(int). An id of 0 gives null, so callers must handle a
        // null Drawable.
        return resources != null && id != 0 ? resources.getDrawable(id) : null;
    }
}
