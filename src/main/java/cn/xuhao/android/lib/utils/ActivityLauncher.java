package cn.xuhao.android.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts screens with a bundle of extras, optionally closing the calling screen, and opens the
 * phone dialer.
 */
public class ActivityLauncher {

    /**
     * Starts {@code cls} with {@code bundle} as extras. When {@code finishCurrent} is true and the
     * context is an activity, that activity is finished after the start.
     */
    public static void startActivity(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting from a non-activity context, such as the application or a service, needs a new
        // task, or startActivity throws AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The caller is finished only after the start is sent; finishCurrent has no effect for
        // non-activity contexts.
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Like {@link #startActivity(Context, Class, boolean, Bundle)}, but for a result under
     * {@code requestCode} when the context is an activity (other contexts cannot receive one).
     */
    public static void startActivity(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        // Other contexts cannot receive a result, so requestCode is dropped and a plain start is
        // made.
        if (!(context instanceof Activity)) {
            startActivity(context, cls, finishCurrent, bundle);
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // No new-task flag here: a result comes back only when the new screen joins the caller's
        // task.
        activity.startActivityForResult(intent, requestCode);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Alias; every start, launch and forResult form below delegates to one of the two
     * startActivity forms.
     */
    public static void start(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle) {
        startActivity(context, cls, finishCurrent, bundle);
    }

    public static void start(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        startActivity(context, cls, finishCurrent, bundle, requestCode);
    }

    public static void launch(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle) {
        startActivity(context, cls, finishCurrent, bundle);
    }

    public static void launch(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        startActivity(context, cls, finishCurrent, bundle, requestCode);
    }

    /**
     * Despite the name, a non-activity context still gets a plain start without a result.
     */
    public static void startForResult(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        startActivity(context, cls, finishCurrent, bundle, requestCode);
    }

    public static void startActivityForResult(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        startActivity(context, cls, finishCurrent, bundle, requestCode);
    }

    public static void launchForResult(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        startActivity(context, cls, finishCurrent, bundle, requestCode);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL needs no permission; the number is put into the URI without encoding.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the customer service number.
     */
    public static void callServicePhone(Context context, String phone) {
        // The same dialer as callPhone; the number comes from the caller.
        callPhone(context, phone);
    }

    /**
     * Calls the number directly; needs the CALL_PHONE permission, which callers request first.
     */
    public static void dial(Context context, String phone) {
        // Without the granted CALL_PHONE permission, startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
