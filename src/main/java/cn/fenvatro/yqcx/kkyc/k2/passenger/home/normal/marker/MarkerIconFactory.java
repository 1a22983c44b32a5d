package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

/**
 * Marker icons for the map: the picture scaled by the given factor (car icons are drawn larger
 * than they are shown).
 */
public class MarkerIconFactory {

    public static Bitmap createIcon(Context context, Bitmap bitmap, float scale) {
        // Math.max(1, …) keeps each side at least 1 px, since createScaledBitmap rejects zero
        // sizes. A 40 px side at scale 0.01 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap createIcon(Context context, @DrawableRes int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return createIcon(context, bitmap, scale);
    }
}
