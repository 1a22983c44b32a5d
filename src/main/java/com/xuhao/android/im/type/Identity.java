/*
 * Holds the two sender identity codes, 0 for DRIVER and 1 for PASSENGER, with a lint-only
 * annotation that restricts int parameters to them.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Identity {

    private Identity() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DRIVER, PASSENGER})
    public @interface Type {

    }

    public static final int DRIVER = 0;

    public static final int PASSENGER = 1;
}
