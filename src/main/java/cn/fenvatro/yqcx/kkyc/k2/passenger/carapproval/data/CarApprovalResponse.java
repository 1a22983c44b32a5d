/*
 * Envelope for both approval list endpoints: code 0 marks success, and data holds one page of rows
 * or null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CarApprovalResponse implements NoProguard{
    public List<CarApprovalBean> data;
    public String msg = "";
    public int code;
    public long time;
}
