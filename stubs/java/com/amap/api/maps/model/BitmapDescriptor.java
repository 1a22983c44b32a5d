// Stand-in for AMap 3D map SDK com.amap.api.maps.model.BitmapDescriptor: holds a bitmap (a plain
// placeholder where the source was a resource or asset) and where it came from.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final String source;
    private Bitmap bitmap;

    BitmapDescriptor(String source, Bitmap bitmap) {
        this.source = source;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public String toString() {
        return source;
    }
}
