/*
 * Plain data holder whose public fields carry a version-check reply: download URL, memo, version
 * number and two integer codes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.update.data;

import cn.xuhao.android.lib.NoProguard;

public class VersionResponse implements NoProguard {
    public String downloadUrl;
    public String memo;
    public String versionNo;
    public int returnCode;
    public int forcedUpdate;
}
