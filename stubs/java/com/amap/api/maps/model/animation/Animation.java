// Stand-in for AMap 3D map SDK com.amap.api.maps.model.animation.Animation. The map is not
// rendered: a marker's startAnimation applies the end state at once and reports start and end.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration = 250;
    private Interpolator interpolator;
    private AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public AnimationListener getAnimationListener() {
        return listener;
    }
}
