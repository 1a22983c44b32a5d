/*
 * Holds the SDK polyline wrapped by each adapter and bases equality on that object. Two wrappers
 * around the same SDK line are therefore equal and have the same hash.
 */
package com.xuhao.android.locationmap.map.impl.polyline;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolyline;

public abstract class BasePolyline<T> implements IOkPolyline{
    protected T polyline;
    public BasePolyline(T polyline){
        this.polyline = polyline;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BasePolyline)) {
            return false;
        }
        BasePolyline other = (BasePolyline) obj;
        return polyline.equals(other.polyline);
    }

    @Override
    public int hashCode() {
        return polyline.hashCode();
    }
}
