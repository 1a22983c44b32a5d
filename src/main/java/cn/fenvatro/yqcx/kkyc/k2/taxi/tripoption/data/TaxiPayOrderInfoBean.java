/*
 * Order payment summary that keeps its amounts as strings next to the order id, status and pay
 * type.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiPayOrderInfoBean implements NoProguard {
    public String orderId;
    /**
     * 预估调度费用
     */
    public String dispatchCostAmount;
    /**
     * 其他费用(RMB)
     */
    public String otherAmount;
    /**
     * 实际支付总费用
     */
    public String factPayAmount;

    public String status;
    public String payType;
}
