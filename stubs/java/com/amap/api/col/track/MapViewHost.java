// Stand-in for the AMap SDK's internal interface of a view that hosts the map renderer.
package com.amap.api.col.track;

public interface MapViewHost {
    TouchHandler getTouchHandler();

    void handleAttachedToWindow();

    void handleDetachedFromWindow();
}
