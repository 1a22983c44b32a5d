/*
 * Shrinks and fades pages as they move away from the centre of a ViewPager, holding every page
 * beyond one page width at 0.7 scale and 0.5 alpha.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer
        implements ViewPager.PageTransformer
{
    private static final float MIN_SCALE = 0.7F;
    private static final float MIN_ALPHA = 0.5F;

    public void transformPage(View view, float position)
    {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1.0F)
        {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
        else if (position <= 1.0F)
        {
            float scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(position));
            // Margins are half the width and height lost to scaling: a 1000×600 page at position
            // -0.5 has scaleFactor 0.7, margins 150 and 90, and translationX 150 - 45 = 105.
            float vertMargin = pageHeight * (1.0F - scaleFactor) / 2.0F;
            float horzMargin = pageWidth * (1.0F - scaleFactor) / 2.0F;

            if (position < 0.0F)
            {
                view.setTranslationX(horzMargin - vertMargin / 2.0F);
                view.setScaleX(1.0F + 0.3F * position);
                view.setScaleY(1.0F + 0.3F * position);
            }
            else
            {
                view.setTranslationX(-horzMargin + vertMargin / 2.0F);
                view.setScaleX(1.0F - 0.3F * position);
                view.setScaleY(1.0F - 0.3F * position);
            }
            // Alpha follows the clamped scaleFactor, so it reaches 0.5 once |position| is 0.3,
            // while the scale above keeps shrinking until 0.7 at |position| 1; at position 0.2
            // alpha is about 0.67 and scale 0.94.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1.0F - MIN_SCALE) * (1.0F - MIN_ALPHA));

        }
        else
        {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
