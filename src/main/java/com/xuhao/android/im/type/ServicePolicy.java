/*
 * Defines the single service policy code, GREEN_DAO with value 0, plus a source-only annotation
 * for lint checks.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ServicePolicy {

    private ServicePolicy() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GREEN_DAO})
    public @interface Type {

    }

    public static final int GREEN_DAO = 0;
}
