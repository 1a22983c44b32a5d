// Stand-in for the AMap SDK's internal touch handler of its map surface views.
package com.amap.api.col.track;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onTouchEvent(MotionEvent event);
}
