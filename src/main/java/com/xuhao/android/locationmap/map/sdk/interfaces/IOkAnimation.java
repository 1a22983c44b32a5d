/*
 * An animation configured through chained setters, each returning the same object, and applied to
 * a marker through IOkMarker.setAnimation; its listener is told when it starts and ends.
 */
package com.xuhao.android.locationmap.map.sdk.interfaces;

import android.view.animation.Interpolator;

public interface IOkAnimation {
    interface AnimationListener {
         void onAnimationStart();
         void onAnimationEnd();
    }

    IOkAnimation setDuration(long duration);
    IOkAnimation setListener(AnimationListener listener);
    IOkAnimation setInterpolator(Interpolator interpolator);
}
