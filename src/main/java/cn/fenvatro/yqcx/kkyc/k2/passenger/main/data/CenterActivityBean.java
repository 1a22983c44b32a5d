/*
 * Carries a result code, message and the URL of the central activity page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class CenterActivityBean implements NoProguard {
    public int code;
    public String msg;
    public String activityCoreUrl;
}
