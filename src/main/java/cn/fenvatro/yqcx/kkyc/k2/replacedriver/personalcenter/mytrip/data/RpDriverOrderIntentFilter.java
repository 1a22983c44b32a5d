/*
 * Holds String constants that name order events: change, evaluation, cancel, payment-status and
 * praise changes on completed orders, post-pay, and bill feedback. Every value starts with
 * "rp_driver_". Code matching on these values compares the exact text, so changing a value breaks
 * matching with anything that still uses the old string.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverOrderIntentFilter implements NoProguard {

    /** 订单改变 */
    public static final String NORMAL_ORDER_CHANGE = "rp_driver_normal_order_change";

    /** 订单评价 */
    public static final String NORMAL_ORDER_EVALUATION = "rp_driver_normal_order_evaluation";

    /** 订单取消 */
    public static final String NORMAL_ORDER_CANCLE = "rp_driver_normal_order_cancle";

    /** 已完成订单 支付状态改变 */
    public static final String COMPLETE_ORDER_PAY_STATUS_CHANGED = "rp_driver_complete_order_pay_status_changed";

    /** 已完成订单 评价状态改变 */
    public static final String COMPLETE_ORDER_PRAISE_CHANGED = "rp_driver_complete_order_praise_changed";

    public static final String POST_PAY = "rp_driver_post_pay";

    /** 费用明细反馈 */
    public static final String ORDER_BILL_ARGUMENT_FEEDBACK = "rp_driver_order_argument_feedback";
}
