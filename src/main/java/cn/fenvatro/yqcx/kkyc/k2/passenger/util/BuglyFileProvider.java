/*
 * Empty FileProvider subclass; all behavior comes from the support-library FileProvider.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
