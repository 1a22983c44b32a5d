package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Whether a bill can be objected to: code "0" is success; status 0 not allowed (msg says why),
 * 1 and 2 an objection exists or may be made.
 */
public class BillStateBean implements NoProguard {
    /**
     * A string: success is the text "0". This differs from status, where 0 means not allowed.
     */
    public String code;
    public int status;
    public String msg;
}
