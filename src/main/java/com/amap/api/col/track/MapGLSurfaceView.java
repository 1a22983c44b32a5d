/*
 * A GL map view that passes touch input to a DefaultTouchHandler and keeps a GLMapRender renderer
 * in step with the window lifecycle and visibility. The constructor configures EGL through
 * ViewSetup and creates the touch handler. setRenderer stores the renderer, and the visibility,
 * attach and detach hooks then call it. On detach, the surface is torn down on the GL thread while
 * the calling thread waits briefly for that to finish. The renderer hooks run between the
 * superclass steps in a fixed order on both attach and detach.
 */
package com.amap.api.col.track;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.autonavi.ae.gmap.GLMapRender;

public class MapGLSurfaceView extends BaseSurfaceView implements MapViewHost {
    private TouchHandler touchHandler = null;
    private GLMapRender renderer = null;
    protected boolean paused = false;


    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewSetup.setupEglConfig(this,5,6,5,0,16,8);
        this.touchHandler = new DefaultTouchHandler(this, context, attrs);

    }

    public MapGLSurfaceView(Context context) {
        this(context,null);
    }

    @Override
    public TouchHandler getTouchHandler() {
        return touchHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still sees every event, but its return value is dropped. The result comes
        // only from the touch handler, and any throwable there is printed and the event is
        // reported as unhandled (false).
        super.onTouchEvent(event);
        boolean ret = false;
        try {
            ret = this.touchHandler.onTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public void setOnGestureListener(OnGestureListener onGestureListener) {
        super.setOnGestureListener(onGestureListener);
    }

    @Override
    public void setOnTapListener(OnTapListener onTapListener) {
        super.setOnTapListener(onTapListener);
    }


    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // The cast accepts only a GLMapRender; any other Renderer type throws ClassCastException
        // before the superclass receives it.
        this.renderer = (GLMapRender) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void handleDetachedFromWindow() {
        if (!this.renderer.mSurfacedestoryed) {
            // Teardown is posted to the GL thread with queueEvent, and this thread then polls the
            // renderer's mSurfacedestoryed flag. Once the polls run out, the superclass detach
            // proceeds whether or not the flag was set.
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (MapGLSurfaceView.this.renderer != null) {
                            MapGLSurfaceView.this.renderer.onSurfaceDestory();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
            // Wait up to 20 x 50 ms for the render thread to destroy the surface.
            int nWaitTime = 0;
            while (!this.renderer.mSurfacedestoryed) {
                if (nWaitTime >= 20) {
                    break;
                }
                nWaitTime++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
        super.handleDetachedFromWindow();
    }

    @Override
    public void handleAttachedToWindow() {
        super.handleAttachedToWindow();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A final render is requested, and the calling thread sleeps 100 ms so the render thread
        // has time to act before the superclass handles the destroyed texture.
        requestRender();
        try {
            Thread.sleep(100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            // Hidden states pause the renderer and still request one render. Only VISIBLE resumes
            // it, and other values change nothing. Throwables are printed and swallowed.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                if (renderer != null) {
                    renderer.renderPause();
                    paused = false;
                }
                this.requestRender();
            } else if (visibility == View.VISIBLE) {
                if (renderer != null) {
                    renderer.renderResume();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attach runs the superclass first, then the renderer hook, then handleAttachedToWindow.
        super.onAttachedToWindow();
        try {
            if (renderer != null) {
                renderer.onAttachedToWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        handleAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach runs surface teardown and the wait first, then the renderer's own detach hook,
        // and the superclass last, so the superclass detach follows both renderer steps.
        handleDetachedFromWindow();
        try {
            if (renderer != null) {
                renderer.onDetachedFromWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

}
