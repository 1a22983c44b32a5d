/*
 * A single submit contract that each order-type submitter implements.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;

public interface OrderSubmitStrategy<T extends OrderBaseBean> {
    void submit(T data);
}
