/*
 * Carries the base state for this order screen: a work-days string, a created flag, the order
 * details and a list of car-type entries. BookedDayDecorator reads created first and only then
 * looks into order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class VarnishUseOrderBaseBean implements NoProguard {
    private String workDays;
    /**
     * Defaults to false; while false, BookedDayDecorator decorates no day and never touches order.
     */
    private boolean created;
    /**
     * When created is true this must be non-null, since BookedDayDecorator calls getOrder() and
     * reads its booking days without a null check.
     */
    private VarnishUseOrderDeatilBean order;
    private List<VarnishCarTypeBean> carNumList;

    public String getWorkDays() {
        return workDays;
    }

    public void setWorkDays(String workDays) {
        this.workDays = workDays;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public List<VarnishCarTypeBean> getCarNumList() {
        return carNumList;
    }

    public void setCarNumList(List<VarnishCarTypeBean> carNumList) {
        this.carNumList = carNumList;
    }

    public VarnishUseOrderDeatilBean getOrder() {
        return order;
    }

    public void setOrder(VarnishUseOrderDeatilBean order) {
        this.order = order;
    }
}
