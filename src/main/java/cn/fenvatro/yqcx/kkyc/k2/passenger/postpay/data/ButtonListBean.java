/*
 * Plain data holder for one payment button: name, type and integer icon.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data;

import cn.xuhao.android.lib.NoProguard;

public class ButtonListBean implements NoProguard{

    public String payName;
    public String type;
    public int payIcon;

}
