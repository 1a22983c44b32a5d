/*
 * Wraps a list of recharge records with a numeric return code; the list starts empty rather than
 * null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailInfoResponse implements NoProguard {
    public int returnCode;
    public List<ChargeDetailInfo> detilList = new ArrayList<ChargeDetailInfo>();
}
