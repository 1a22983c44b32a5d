/*
 * Returns Glide's request manager for a context, activity or fragment activity, cast to
 * GlideRequestBuilder. The cast throws ClassCastException unless Glide is set up to create
 * GlideRequestBuilder instances.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Glide帮助类
 */

public final class GlideHelper {

    public static GlideRequestBuilder with(Context context) {
        return (GlideRequestBuilder) Glide.with(context);
    }

    public static GlideRequestBuilder with(Activity activity) {
        return (GlideRequestBuilder) Glide.with(activity);
    }

    public static GlideRequestBuilder with(FragmentActivity fragmentActivity) {
        return (GlideRequestBuilder) Glide.with(fragmentActivity);
    }
}
