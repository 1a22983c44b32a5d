/*
 * Glide bitmap transformation that redraws an image through a shader onto a pooled bitmap of the
 * same size, clipped to a rounded rectangle inset by a margin. equals, hashCode and the disk cache
 * key are all built from radius, margin and corner type. Glide therefore treats transforms with
 * equal settings as the same one and reuses their cached results.
 */
package com.xuhao.android.imm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that draws the image with rounded corners (radius in px), inset by margin px.
 */
public class GlideRoundTransform extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private static final String ID = "com.xuhao.android.imm.utils.GlideRoundTransform";

    private final int mRadius;

    private final int mMargin;

    private final CornerType mCornerType;

    public GlideRoundTransform(int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Sized from the source and not from outWidth/outHeight, so the output keeps the input's
        // dimensions.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x80 image with margin 5, the shape spans 5..95 across and 5..75 down; the
        // margin strip is left undrawn.
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) {
            return false;
        }
        GlideRoundTransform other = (GlideRoundTransform) o;
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Radius 10, margin 5 and ALL add 100000 + 500 + 0 to the hash of ID.
        return ID.hashCode() + mRadius * 10000 + mMargin * 100 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + mMargin + mCornerType).getBytes(CHARSET));
    }
}
