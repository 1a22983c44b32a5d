/*
 * Response body with only a string return code and a message.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.xuhao.android.lib.NoProguard;

public class AddressResponse implements NoProguard {
    public String returnCode;
    public String msg;
}
