package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;

/**
 * Posted when an order got a driver; subscribers handle only their own service type.
 */
public class DispatchOrderEvent {
    /**
     * Subscribers compare this with their own service type and ignore the rest.
     */
    public int mServiceType;
    public OrderResult mOrderResult;

    /**
     * mOrderResult stays null with this constructor, so subscribers check it before use.
     */
    public DispatchOrderEvent(int serviceType) {
        this.mServiceType = serviceType;
    }

    public DispatchOrderEvent(int serviceType, OrderResult orderResult) {
        this.mServiceType = serviceType;
        this.mOrderResult = orderResult;
    }
}
