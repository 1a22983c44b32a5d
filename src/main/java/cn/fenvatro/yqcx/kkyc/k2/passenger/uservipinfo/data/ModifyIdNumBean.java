/*
 * Public-field data holder for user name, ID number, birthday and a return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo.data;

import cn.xuhao.android.lib.NoProguard;

public class ModifyIdNumBean implements NoProguard{

    public String userName;
    public String idNumber;
    public String birthday;
    public int returnCode;
}
