package cn.xuhao.android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard of a screen.
 */
public class KeyboardUtils {

    /** Opens the keyboard for the view that has input focus. */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already shown, so a second call closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Same as {@link #showSoftInput(Context)}. */
    public static void showKeyboard(Context context) {
        showSoftInput(context);
    }

    /** Closes the keyboard of the given activity's window. */
    public static void hideSoftInput(Context context) {
        // Only an activity has a window to take the token from; other contexts do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view still supplies the window token.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Same as {@link #hideSoftInput(Context)}. */
    public static void hideKeyboard(Context context) {
        hideSoftInput(context);
    }
}
