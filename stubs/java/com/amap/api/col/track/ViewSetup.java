// Stand-in for the AMap SDK's internal EGL setup of its map surface views: the requested
// red/green/blue/alpha/depth/stencil sizes are recorded on the view (nothing is rendered here).
package com.amap.api.col.track;

public class ViewSetup {
    public static void setupEglConfig(BaseSurfaceView view, int red, int green, int blue, int alpha, int depth, int stencil) {
        view.setEglConfigSizes(new int[]{red, green, blue, alpha, depth, stencil});
    }
}
