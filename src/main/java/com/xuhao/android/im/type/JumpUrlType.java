/*
 * Holds the two string tags, "html" and "img", that classify a jump URL, with a source-retained
 * annotation for lint checks on String parameters.
 */
package com.xuhao.android.im.type;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class JumpUrlType {

    private JumpUrlType() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({HTML, IMG})
    public @interface Ext {

    }

    public static final String HTML = "html";

    public static final String IMG = "img";
}
