/*
 * Makes an activity's status bar white with dark icons, trying vendor-specific hooks first and the
 * platform flag after. setLightStatusBar first calls setMiuiStatusBarDarkMode and then
 * setFlymeStatusBarDarkMode. Both set ROM-private flags by reflection and return false when the
 * class or field is missing. After a hook succeeds, the bar is painted white natively on Lollipop
 * and later, or through SystemBarTintManager on KitKat. If neither hook works, Marshmallow and
 * later get SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and setEmuiStatusBar runs when RomUtils.isSysEmui is
 * true. Errors are logged, never thrown.
 */
package com.xuhao.android.imm.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.xuhao.android.im.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setLightStatusBar(Activity activity) {
        try {
            // Below KitKat the method returns without touching the window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            // Setting dark icons succeeded, so the bar is made white to contrast with them.
            if (setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(Color.WHITE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The tint library then paints a white view behind the translucent bar.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(android.R.color.white);
                }
            } else if (setFlymeStatusBarDarkMode(activity.getWindow(), true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(Color.WHITE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(android.R.color.white);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android6.0及以上，白色状态栏配深色图标
                activity.getWindow().setStatusBarColor(Color.WHITE);
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons on the white bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (RomUtils.isSysEmui()) {
                //修改华为手机样式
                setEmuiStatusBar(activity.getWindow());
            }
        } catch (Exception e) {
            // Logs and swallows any failure, such as a window call that the device rejects.
            Logger.errorThrowable(e.getMessage(), e);
        }
    }



    /**
     * 修改华为手机状态栏样式
     */
    public static void setEmuiStatusBar(Window window) {
        try {
            // Translucent status is set first on every version; on Lollipop and later it stays
            // only when RomUtils.isEmotionUI is true.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (!RomUtils.isEmotionUI()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                // Content is laid out behind the bar, and the window draws the bar with a
                // transparent color, so the activity's own top area shows through.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            Logger.errorThrowable("EMUI_FLAG_STATUS_BAR_ERROR", e);
        }
    }

    /**
     * Looks up EXTRA_FLAG_STATUS_BAR_DARK_MODE on android.view.MiuiWindowManager$LayoutParams and
     * calls the window's setExtraFlags(value, mask) by reflection. darkmode true passes the bit as
     * both value and mask, which sets it; false passes 0 with the bit as mask, which clears it. A
     * null window or any reflection failure returns false.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = true;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (darkmode) {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                } else {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(darkModeFlag)});
                }
            } catch (Exception e) {
                Logger.errorThrowable("MIUI_FLAG_STATUS_BAR_ERROR",e);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reads the static MEIZU_FLAG_DARK_STATUS_BAR_ICON bit and the instance field meizuFlags from
     * WindowManager.LayoutParams, sets or clears that bit, then writes the field back. A null
     * window or any reflection failure returns false.
     */
    public static boolean setFlymeStatusBarDarkMode(Window window, boolean dark) {
        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, so null is passed as the target instance.
                int bit = darkFlag.getInt((Object) null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    // Clears only the dark-icon bit: value 0b1010 with bit 0b0010 becomes 0b1000,
                    // and the other bits are kept.
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                // Writing the field alone does not notify the window; setAttributes makes it apply
                // the changed params.
                window.setAttributes(lp);
            } catch (Exception e) {
                Logger.errorThrowable("FLYME_FLAG_STATUS_BAR_ERROR",e);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

}
