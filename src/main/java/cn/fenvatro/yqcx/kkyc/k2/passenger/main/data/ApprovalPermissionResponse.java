/*
 * Wraps a result code, message and timestamp around a data object whose authFlag reports whether
 * approval permission is granted.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 因公审批权限
 */

public class ApprovalPermissionResponse implements NoProguard {

    public int code;
    public String msg = "";
    public PermissionBean data;
    public long time;

    /**
     * authFlag starts at 0 until parsed data sets it.
     */
    public static class PermissionBean implements NoProguard{
        /**
         * 是否有权限
         */
        public int authFlag = 0;
    }
}
