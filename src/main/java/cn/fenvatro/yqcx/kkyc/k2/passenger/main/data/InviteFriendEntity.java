/*
 * Holds a return code and a mark string for the invite-friend feature.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class InviteFriendEntity implements NoProguard {
    public String returnCode;
    public String mark;
}
