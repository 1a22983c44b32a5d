/*
 * Scene type codes are strings; the single one, ORDER, is "0", and lint checks it through the
 * source-retained Type annotation.
 */
package com.xuhao.android.im.type;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Scene {

    private Scene() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ORDER})
    public @interface Type {

    }

    public static final String ORDER = "0";

}
