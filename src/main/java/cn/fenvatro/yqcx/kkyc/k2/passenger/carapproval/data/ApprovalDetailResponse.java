/*
 * Envelope for the approval detail reply; ApprovalDetailPresenter treats code 0 as success and
 * hands data to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data;

import cn.xuhao.android.lib.NoProguard;

public class ApprovalDetailResponse implements NoProguard {
    public String msg = "";
    public long time;
    public int code;
    public ApprovalDetailBean data;
}
