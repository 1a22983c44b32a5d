/*
 * One row of the pending or history approval lists. isCheck starts false and, in the code shown,
 * is written only by CarApprovalAdapter when its row checkbox is clicked.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data;

import cn.xuhao.android.lib.NoProguard;

public class CarApprovalBean implements NoProguard{
    public int ID;
    public String billNo;
    public String serviceTypeLabel;
    public String applyUserName;
    public String businessName;
    public String taskStatusLabel;
    public String auditResultLabel;
    public String taskStateLabel;
    public String bookingStartAddr;
    public String bookingEndAddr;
    public long bookingDate;//使用时间
    public boolean isCheck = false ;
}
