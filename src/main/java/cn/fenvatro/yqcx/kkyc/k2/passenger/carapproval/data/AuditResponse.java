/*
 * Envelope for an audit submission reply: code 0 is read as success, and msg is shown on failure.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data;

import cn.xuhao.android.lib.NoProguard;

public class AuditResponse implements NoProguard{
    public String msg = "";
    public long time;
    public int code;
}
