/*
 * Base for map marker wrappers: it holds the SDK marker as target and makes two wrappers equal,
 * with equal hash codes, exactly when their wrapped markers are equal, so a fresh wrapper still
 * matches in lookups. The target must not be null.
 */
package com.xuhao.android.locationmap.map.impl.marker;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

public abstract class BaseMarker<T> implements IOkMarker {
    protected T target;

    public BaseMarker(T target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BaseMarker){
            return target.equals(((BaseMarker) obj).target);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
