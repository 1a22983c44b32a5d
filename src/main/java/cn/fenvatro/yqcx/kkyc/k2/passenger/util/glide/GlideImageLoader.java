/*
 * Loads an image model into an ImageView through GlideHelper. The request is skipped when the
 * context is null, the activity is destroyed or finishing, or the model is null or the empty
 * string. Activities go through loadForActivity for those lifecycle checks; other contexts go
 * straight to loadWithRequests, which applies optional RequestOptions before into().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import cn.xuhao.android.lib.utils.Logger;

import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */

public class GlideImageLoader {

    /**
     * 加载图片
     * @param context  上下文
     * @param imageUrl   图片资源
     * @param photoView   显示的对象
     * @param args         配置信息
     */
    public static void load(Context context, Object imageUrl, ImageView photoView, RequestOptions args) {
        if (context == null) {
            Logger.i("GlideImageLoader", "Picture loading failed,context is null");
            return;
        }

        // The Activity check comes first because Glide ties a request made with an Activity to its
        // lifecycle, and starting a load for a destroyed activity throws.
        if (context instanceof Activity) {
            loadForActivity((Activity) context, imageUrl, photoView, args);
        } else {
            loadWithRequests(GlideHelper.with(context), imageUrl, photoView, args);
        }

    }

    /**
     * 加载图片控件所在页面，不在被销毁状态
     */
    public static void loadForActivity(Activity activity, Object imageUrl, ImageView photoView, RequestOptions args) {//判断activity是否已销毁，调用Build.VERSION.SDK_INT >= 17用于判断是不是API 17及以上——api17开始才有isDestroyed()
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {//用于返回Activity是否被destroyed。如果一个Activity已经被destroyed，isDestroyed()方法返回true
            Logger.i("GlideImageLoader", "Picture loading failed,activity is Destroyed");
            return;
        }

        if (activity.isFinishing()) {//isFinishing()之前调用finish()
            Logger.i("GlideImageLoader", "Picture loading failed,activity is Destroyed");
            return;
        }

        loadWithRequests(GlideHelper.with(activity), imageUrl, photoView, args);
    }

    /**
     * 加载图片
     */
    private static void loadWithRequests(GlideRequestBuilder requestManager, Object imageUrl, ImageView photoView, RequestOptions args) {
        // The empty-string check only matches String models; other model types pass through unless
        // they are null.
        if (requestManager == null || imageUrl == null || "".equals(imageUrl)) {
            return;
        }

        GlideRequestBuilder2<Drawable> request = requestManager.load(imageUrl);
        // Options must be applied before into(), which starts the load.
        if (args != null) request.apply(args);
        request.into(photoView);
    }
}
