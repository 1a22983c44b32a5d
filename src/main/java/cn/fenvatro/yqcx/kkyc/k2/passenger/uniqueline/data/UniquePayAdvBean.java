/*
 * Holds a message and an integer return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data;

import cn.xuhao.android.lib.NoProguard;

public class UniquePayAdvBean implements NoProguard{

    public String msg;

    public int returnCode;
}
