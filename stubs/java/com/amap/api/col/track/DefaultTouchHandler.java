// Stand-in for the AMap SDK's internal default touch handler: taps and scrolls on the host view,
// detected with android.view.GestureDetector, go to the view's tap and gesture listeners.
package com.amap.api.col.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DefaultTouchHandler implements TouchHandler {
    private final GestureDetector detector;

    public DefaultTouchHandler(final BaseSurfaceView host, Context context, AttributeSet attrs) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                OnTapListener l = host.getOnTapListener();
                if (l != null) {
                    l.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                OnGestureListener l = host.getOnGestureListener();
                if (l != null) {
                    l.onScroll(distanceX, distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
