/*
 * Response with an int return code, a message, and an address list that starts empty rather than
 * null.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressBean implements NoProguard {
    public int returnCode;
    public String msg;
    public List<FavoriteAddressInfo> list = new ArrayList<>();
}
