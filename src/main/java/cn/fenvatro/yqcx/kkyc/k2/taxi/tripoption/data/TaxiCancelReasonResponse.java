/*
 * Response envelope for cancel reasons, holding a code, a message, a time and the list of reason
 * items.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TaxiCancelReasonResponse implements NoProguard {

    public int code;
    public String msg;
    public long time;
    public List<CancelReasonItem> data;

    public static class CancelReasonItem {

        public int reasonId;
        public String reason;
        /**
         * Starts false; the adapter reads it to mark a row as chosen.
         */
        public boolean selected = false;
    }
}
