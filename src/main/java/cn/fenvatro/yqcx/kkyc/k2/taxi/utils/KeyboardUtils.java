/*
 * Hides the soft keyboard for a given EditText through the input method service.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {

    /** 收起键盘 */
    public static void hideKeyboard(Context context, EditText editText){
        // Focus is cleared before hiding so the field does not stay focused after the keyboard
        // closes.
        editText.clearFocus();
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE));
        // The window token selects which window's input to close; flag 0 requests no special hide
        // behavior.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
