/*
 * Wraps one VarnishUseEditOrderDetailBean behind a plain getter and setter; detail stays null
 * until setDetail is called.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

public class VarnishUseEditOrderBean implements NoProguard {

    private VarnishUseEditOrderDetailBean detail;

    public VarnishUseEditOrderDetailBean getDetail() {
        return detail;
    }

    public void setDetail(VarnishUseEditOrderDetailBean detail) {
        this.detail = detail;
    }
}
