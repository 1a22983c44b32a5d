/*
 * Reply with a count that starts at 0 and a return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data;

import cn.xuhao.android.lib.NoProguard;

public class BindingCardCountEntity implements NoProguard {

    public int count = 0;

    public int returnCode;
}
