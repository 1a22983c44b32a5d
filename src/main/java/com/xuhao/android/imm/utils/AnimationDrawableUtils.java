package com.xuhao.android.imm.utils;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts and stops the voice-playing frame animation.
 */
public class AnimationDrawableUtils {

    public static void startAnimation(AnimationDrawable drawable) {
        // Null is ignored, and a running animation is left as it is.
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    /**
     * Stops and goes back to the first frame.
     */
    public static void stopAnimation(AnimationDrawable drawable) {
        if (drawable != null) {
            drawable.stop();
            // Without this, the icon would stay on whatever frame it stopped at.
            drawable.selectDrawable(0);
        }
    }
}
