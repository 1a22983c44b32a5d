/*
 * Lists the message content type codes: 1 to 6 for text, voice, map, image, video and location,
 * and -1 for UNKNOWN, which is also the builder's default msgType. The Type annotation is checked
 * by lint only.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Message {

    private Message() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEXT, VOICE, MAP, IMAGE, LOCATION, VIDEO,UNKNOWN})
    public @interface Type {

    }

    public static final int TEXT = 1;

    public static final int VOICE = 2;

    public static final int MAP = 3;

    public static final int IMAGE = 4;

    public static final int VIDEO = 5;

    public static final int LOCATION = 6;

    public static final int UNKNOWN = -1;
}
