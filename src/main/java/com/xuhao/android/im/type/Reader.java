/*
 * Read-receipt flags, 0 for UNREAD and 1 for READ, matching the values stored in a builder's
 * msgRead field.
 */
package com.xuhao.android.im.type;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Reader {

    private Reader() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNREAD, READ})
    public @interface Status {

    }

    public static final int UNREAD = 0;

    public static final int READ = 1;
}
