package com.xuhao.android.libevent.sdk;

/**
 * 上报时机
 */

public enum OkEventSyncPolicy {
    /**
     * 下次启动时上报
     */
    LAUNCH,
    /**
     * 达到设定的数量时上报
     */
    MAX_EVENT;
}
