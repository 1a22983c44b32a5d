/*
 * A Glide bitmap transformation that crops a loaded image to a circle. It is keyed by a fixed id,
 * so every instance shares cache entries.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an avatar to a circle.
 */
public class GlideImageTransform extends BitmapTransformation {
    private static final String ID = "cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideImageTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's helper centres a square of the smaller side of the target size and leaves the
        // corners outside the circle transparent.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal because the transform takes no parameters. equals, hashCode and
        // the disk cache key must agree for Glide's caches to match.
        return o instanceof GlideImageTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
