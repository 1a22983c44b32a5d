/*
 * Holds one application record: an order number, a list of audit entries, an apply date as a long,
 * and start and end points as the startPointLa/Lo and endPointLa/Lo strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class ApplyInfoBean implements NoProguard {
    /**
     * Starts as an empty string, so reading it before assignment yields "" rather than null.
     */
    public String orderNum = "";
    public List<AuditListPerson> auditList;
    public long applyDate;
    public String startPointLa;
    public String startPointLo;
    public String endPointLa;
    public String endPointLo;
    public static class AuditListPerson implements NoProguard{
        public String auditUser = "";
        public String applyPerson = "";
        public int applyStatu;
        public String applyStatuStr = "";
        public long applyTime;
    }
}
