/*
 * Declares the single abort action that interrupts a running location request.
 */
package com.xuhao.android.locationmap.location.sdk.interfaces;

/**
 * Description:
 * 执行打断定位动作
 */
public interface ILocationAbort {
    void abort();
}
