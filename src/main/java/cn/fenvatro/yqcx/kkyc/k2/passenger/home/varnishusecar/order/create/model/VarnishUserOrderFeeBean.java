/*
 * Carries three estimate values for an order, all as text: fee breakdown, total fee and total
 * distance. The same three field names also appear on VarnishUseOrderDeatilBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

/**
 * No parsing or validation happens here; getters return exactly what the setters stored, or null
 * if unset.
 */
public class VarnishUserOrderFeeBean implements NoProguard {

    private String detailEstimatedAmount;// 费用明细
    private String estimatedAmount;// 预估总费用
    private String estimatedDistance;// 预估总里程

    public String getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public String getDetailEstimatedAmount() {
        return detailEstimatedAmount;
    }

    public void setDetailEstimatedAmount(String detailEstimatedAmount) {
        this.detailEstimatedAmount = detailEstimatedAmount;
    }

    public String getEstimatedAmount() {
        return estimatedAmount;
    }

    public void setEstimatedAmount(String estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

}
