/*
 * Subclasses FileProvider unchanged, so it serves files through content URIs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.update;

import android.support.v4.content.FileProvider;

public class MyUpdateProvider extends FileProvider {
}
