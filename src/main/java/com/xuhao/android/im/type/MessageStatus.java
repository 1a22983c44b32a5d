/*
 * Gives the delivery states a message can hold: 0 default, 1 sending and 3 failed; no constant
 * uses 2. New chat messages start as SENDDING, while location-sharing ones are reset to DEFAULT.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MessageStatus {

    private MessageStatus() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT, SENDDING, FAILURE})
    public @interface Type {

    }

    /**
     * 默认
     */
    public static final int DEFAULT = 0;

    /**
     * 发送中
     */
    public static final int SENDDING = 1;

    /**
     * 发送失败
     */
    public static final int FAILURE = 3;
}
