// Stand-in for the AMap SDK's internal gesture callback of its map surface views.
package com.amap.api.col.track;

public interface OnGestureListener {
    void onScroll(float distanceX, float distanceY);
}
