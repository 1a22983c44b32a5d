/*
 * Starts an activity through a fragment that collects results, so the caller gets the outcome
 * through an ActivityResultListener instead of its own onActivityResult. The shorter overloads
 * fill in request code 10021 and no params. Every overload ends in the six-argument
 * startWithParams. That method builds the Intent from the JumpParams extras, gets the holder's
 * fragment for the calling activity and starts the target from that fragment.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class ActivityJumper {

    /**
     * Uses the default request code 10021 and no extras, so the listener sees 10021 as its
     * requestCode.
     */
    public static void start(Context context, Class clazz, boolean finishSelf, ActivityResultListener resultListener) {
        startForResult(context, clazz, 10021, finishSelf, resultListener);
    }

    public static void startForResult(Context context, Class clazz, int requestCode, boolean finishSelf, ActivityResultListener resultListener) {
        startWithParams(context, clazz, null, requestCode, finishSelf, resultListener);
    }

    public static void startWithParams(Context context, Class clazz, JumpParams jumpParams, boolean finishSelf, ActivityResultListener resultListener) {
        startWithParams(context, clazz, jumpParams, 10021, finishSelf, resultListener);
    }

    public static void startWithParams(Context context, Class clazz, JumpParams jumpParams, int requestCode, boolean finishSelf, ActivityResultListener resultListener) {
        Intent intent = buildIntent(context, clazz, jumpParams);
        // The holder casts context to Activity, so any other Context fails here with a
        // ClassCastException before anything is launched.
        ResultFragmentHolder fragmentHolder = new ResultFragmentHolder(context);
        fragmentHolder.getResultFragment().startForResult(intent, requestCode, resultListener);
        if (context instanceof Activity) {
            // The caller is finished only after the launch request has been handed to the
            // fragment.
            if (finishSelf) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Copies each map entry according to its runtime type. A null value, or a value of a type that
     * matches no branch, is left out of the Intent without notice.
     */
    private static Intent buildIntent(Context context, Class clazz, JumpParams params) {
        Intent intent = new Intent(context, clazz);
        if (params != null) {
            //设置 Intent 参数
            for (Map.Entry<String, Object> entry : params.getExtras().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // 基础数据类型
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (int) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (long) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (double) value);

                } else if (value instanceof Serializable) {// serializable 序列化
                    intent.putExtra(key, (Serializable) value);

                } else if (value instanceof Bundle) { // bundle 打包
                    intent.putExtra(key, (Bundle) value);

                } else if (value instanceof Parcelable) {
                    //parcelable 序列化
                    intent.putExtra(key, (Parcelable) value);
                }
            }

            // The lists are written after the map, so a list key equal to a map key replaces that
            // map entry. Each list is added only when it is non-null, under the key stored beside
            // it.
            if (params.getStringArrayList() != null) {
                intent.putStringArrayListExtra(params.getStringArrayListKey(), params.getStringArrayList());
            }
            if (params.getParcelableArrayList() != null) {
                intent.putParcelableArrayListExtra(params.getParcelableArrayListKey(), params.getParcelableArrayList());
            }
        }
        return intent;
    }
}
