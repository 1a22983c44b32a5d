/*
 * JSON reply with a status code, a message and an organisation name nested inside data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data;

import cn.xuhao.android.lib.NoProguard;

public class BindCardBankNameBean implements NoProguard {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements NoProguard{

        public String orgName;
    }
}
