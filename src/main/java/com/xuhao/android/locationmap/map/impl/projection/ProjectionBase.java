/*
 * Holds the provider's map object for subclasses, which translate projection calls onto it.
 */
package com.xuhao.android.locationmap.map.impl.projection;

import com.xuhao.android.locationmap.map.sdk.interfaces.IOkProjection;

public abstract class ProjectionBase<T> implements IOkProjection {
    protected T map;
    public ProjectionBase(T map){
        this.map=map;
    }
}
