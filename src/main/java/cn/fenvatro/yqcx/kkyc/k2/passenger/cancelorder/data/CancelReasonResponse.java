/*
 * Holds a parsed list of cancellation reasons with a return code. Each entry carries a selected
 * flag that starts false, and the string fields start as empty strings rather than null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CancelReasonResponse implements NoProguard {

    public String returnCode = "";

    public List<ListEntity> list;

    public static class ListEntity implements NoProguard {
        public String reason = "";

        public int reasonId;

        public boolean selected = false;
    }
}
