/*
 * Holds a parsed reply with a status code, a message and a list of cancellation reasons, each
 * pairing reason text with a numeric id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BusCancelReasonResponse implements NoProguard {

    public int code;
    public String msg;
    public List<DataEntity> data;

    public static class DataEntity implements NoProguard {
        public String reason;
        public int reasonId;
    }
}
