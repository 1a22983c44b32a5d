// Stand-in for the AMap SDK's internal tap callback of its map surface views.
package com.amap.api.col.track;

public interface OnTapListener {
    void onTap(float x, float y);
}
