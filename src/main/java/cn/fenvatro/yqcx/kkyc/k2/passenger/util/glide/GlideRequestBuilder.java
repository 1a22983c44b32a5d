/*
 * Request manager subclass that makes typed builders GlideRequestBuilder2 instances and keeps its
 * default options as ImageOptions. Overriding as() lets the narrowed asBitmap, asGif, asDrawable,
 * asFile and load methods cast their superclass results. Those casts succeed only while the base
 * class builds its builders through as().
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 适用于图片相关的RequestManager
 */

public class GlideRequestBuilder extends RequestManager {
    public GlideRequestBuilder(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> GlideRequestBuilder2<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide is the superclass's protected Glide field; the new builder is bound to this
        // manager.
        return new GlideRequestBuilder2<>(glide, this, resourceClass);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // super.setRequestOptions only ever receives an ImageOptions. A plain RequestOptions is first copied into
        // a fresh one.
        if (requestOptions instanceof ImageOptions) {
            // For example, a plain RequestOptions carrying centerCrop becomes a new ImageOptions
            // carrying centerCrop, and the argument itself is left untouched.
            super.setRequestOptions(requestOptions);
        } else {
            //替换为ImageOptions
            super.setRequestOptions(new ImageOptions().apply(requestOptions));
        }
    }

    public GlideRequestBuilder2<Bitmap> asBitmap() {
        return (GlideRequestBuilder2<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder2<GifDrawable> asGif() {
        return (GlideRequestBuilder2<GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder2<Drawable> asDrawable() {
        return (GlideRequestBuilder2<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder2<Drawable> load(Object model) {
        // Glide's load(model) is asDrawable().load(model), so the result is a Drawable builder.
        return (GlideRequestBuilder2<Drawable>) super.load(model);
    }

    public GlideRequestBuilder2<File> asFile() {
        return (GlideRequestBuilder2<File>) super.asFile();
    }
}
