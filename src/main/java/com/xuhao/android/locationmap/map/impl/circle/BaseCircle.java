/*
 * Base for the circle adapters, holding the wrapped SDK circle and basing equality and hashing on
 * it, so two wrappers of one SDK circle compare equal.
 */
package com.xuhao.android.locationmap.map.impl.circle;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;

public abstract class BaseCircle<T> implements IOkCircle {
    protected T target;

    public BaseCircle(T target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        // This object's target must be non-null, since a null one throws here.
        return other instanceof BaseCircle && target.equals(((BaseCircle) other).target);
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }
}
