/*
 * A keywords reply with code and message, whose data block carries one markedWords string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.xuhao.android.lib.NoProguard;

public class RechargeKeywordsBean implements NoProguard {

    public int code;
    public KeywordsDataBean data;
    public String msg;

    public static class KeywordsDataBean {

        public String markedWords;
    }
}
