/*
 * Plain data holder pairing an order id with an integer status code.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data;

import cn.xuhao.android.lib.NoProguard;

public class CancelBean implements NoProguard {
    public String orderId;
    public int status;
}
