package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * desc    : toast 工具类封装
 */

public class ToastUtil {

    public static void showCenter(Context context, String text) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void show(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

}
