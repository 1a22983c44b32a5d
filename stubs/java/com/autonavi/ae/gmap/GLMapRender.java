// Stand-in for AMap 3D map SDK com.autonavi.ae.gmap.GLMapRender, the map's GL renderer. Nothing is
// drawn here: it records the surface and pause state its host view drives.
package com.autonavi.ae.gmap;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLMapRender implements GLSurfaceView.Renderer {
    public volatile boolean mSurfacedestoryed = false;
    private volatile boolean paused;
    private volatile boolean attached;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mSurfacedestoryed = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void onSurfaceDestory() {
        mSurfacedestoryed = true;
    }

    public void renderPause() {
        paused = true;
    }

    public void renderResume() {
        paused = false;
    }

    public boolean isRenderPaused() {
        return paused;
    }

    public void onAttachedToWindow() {
        attached = true;
    }

    public void onDetachedFromWindow() {
        attached = false;
    }
}
