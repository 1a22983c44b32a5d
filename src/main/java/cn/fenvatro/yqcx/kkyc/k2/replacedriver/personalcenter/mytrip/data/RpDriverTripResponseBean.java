/*
 * Wraps the order list of one trip history page; getOrderList hands back the held list, not a
 * copy.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The orders of a trip history page.
 */
public class RpDriverTripResponseBean implements NoProguard {
    private List<RpDriverTripOrderListBean> orderList;

    public List<RpDriverTripOrderListBean> getOrderList() {
        return orderList;
    }
}
