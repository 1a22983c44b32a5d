/*
 * Thin Glide wrappers that load an image URL into an ImageView with caller-supplied
 * RequestOptions. Any exception thrown while the request is built is printed and swallowed.
 */
package com.xuhao.android.imm.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {


    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull RequestOptions option, String imageUrl) {
        try {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(option)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * asBitmap makes Glide decode to a Bitmap rather than a Drawable, so an animated source shows
     * as a single still frame.
     */
    public static void loadBitmap(@NonNull Context context, @NonNull ImageView imageView, @NonNull RequestOptions option, String imageUrl) {
        try {
            Glide.with(context)
                    .asBitmap()
                    .apply(option)
                    .load(imageUrl)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
