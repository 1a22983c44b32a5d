// Stand-in for the AMap SDK's internal GL texture view that hosts the map renderer. There is no
// GL here: the renderer is kept, events queued with queueEvent run in order on one "GLThread"
// worker, and requestRender asks the renderer for a frame on that thread.
package com.amap.api.col.track;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class BaseSurfaceView extends TextureView implements TextureView.SurfaceTextureListener, MapViewHost {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GLThread");
        }
    });
    private GLSurfaceView.Renderer renderer;
    private OnGestureListener onGestureListener;
    private OnTapListener onTapListener;
    private int[] eglConfigSizes;

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    void setEglConfigSizes(int[] sizes) {
        this.eglConfigSizes = sizes;
    }

    public int[] getEglConfigSizes() {
        return eglConfigSizes;
    }

    public SurfaceHolder getHolder() {
        return null;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.onGestureListener = listener;
    }

    public OnGestureListener getOnGestureListener() {
        return onGestureListener;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    public OnTapListener getOnTapListener() {
        return onTapListener;
    }

    public void queueEvent(Runnable r) {
        if (!glThread.isShutdown()) {
            glThread.execute(r);
        }
    }

    public void requestRender() {
        final GLSurfaceView.Renderer r = renderer;
        if (r != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.onDrawFrame(null);
                }
            });
        }
    }

    @Override
    public void handleAttachedToWindow() {
    }

    @Override
    public void handleDetachedFromWindow() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        final GLSurfaceView.Renderer r = renderer;
        final int w = width;
        final int h = height;
        if (r != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.onSurfaceCreated(null, null);
                    r.onSurfaceChanged(null, w, h);
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
