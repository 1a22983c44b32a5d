package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard handling of a screen.
 */
public class KeyboardUtil {

    /**
     * The keyboard stays hidden when the screen opens and the content resizes when it shows.
     */
    public static void setupSoftInput(Activity activity) {
        // HIDDEN keeps the keyboard closed on entry. ADJUST_RESIZE shrinks the content so fields
        // stay above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view gives the same window's token, so the keyboard
        // still hides.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
