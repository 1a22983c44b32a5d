/*
 * Reply to an image-code submission; returnCode is matched as text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.data;

import cn.xuhao.android.lib.NoProguard;

public class VerificationImageBean implements NoProguard {
    public String returnCode;
    public String msg;
}
