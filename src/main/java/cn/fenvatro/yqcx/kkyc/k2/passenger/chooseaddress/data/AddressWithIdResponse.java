/*
 * Response body with a string return code, a message and an int address id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.xuhao.android.lib.NoProguard;

public class AddressWithIdResponse implements NoProguard {
    public String returnCode;
    public String msg;
    public int addrId;
}
