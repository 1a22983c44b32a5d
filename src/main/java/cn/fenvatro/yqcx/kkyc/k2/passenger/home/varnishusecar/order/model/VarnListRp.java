package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * The orders of a commuting plan, by booking date.
 */
public class VarnListRp implements NoProguard {
    /**
     * No setter; only the deserializer fills the list, matched by field name.
     */
    private List<VarnDetailBean> detailList;

    public List<VarnDetailBean> getDetailList() {
        return detailList;
    }
}
