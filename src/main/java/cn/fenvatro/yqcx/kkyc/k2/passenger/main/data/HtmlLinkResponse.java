/*
 * Carries a taxi link and a business link, plus a return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class HtmlLinkResponse implements NoProguard {
    public String taxiLink;
    public String businessLink;
    public String returnCode;
}
