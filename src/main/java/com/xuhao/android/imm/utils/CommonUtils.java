/*
 * Small checks for whether a collection holds no elements and whether external storage is mounted.
 */
package com.xuhao.android.imm.utils;

import android.os.Environment;

import java.util.Collection;

public class CommonUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty2(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isExternalStorageMounted() {
        // Any other state, read-only mounting included, gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
