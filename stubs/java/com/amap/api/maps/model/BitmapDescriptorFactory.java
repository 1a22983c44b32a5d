// Stand-in for AMap 3D map SDK com.amap.api.maps.model.BitmapDescriptorFactory. The map is not
// rendered, so resources and assets become plain placeholder bitmaps; bitmaps and views are kept.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public final class BitmapDescriptorFactory {
    private static final int PLACEHOLDER = 32;

    private BitmapDescriptorFactory() {
    }

    private static Bitmap placeholder() {
        Bitmap b = Bitmap.createBitmap(PLACEHOLDER, PLACEHOLDER, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        return b;
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor("resource:" + resId, placeholder());
    }

    public static BitmapDescriptor fromAsset(String name) {
        return new BitmapDescriptor("asset:" + name, placeholder());
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor("bitmap", bitmap);
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor("view:" + view.getClass().getSimpleName(), b);
    }
}
