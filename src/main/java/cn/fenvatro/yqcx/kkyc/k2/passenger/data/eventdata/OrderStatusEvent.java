package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when an order's status changed and the trip lists should reload.
 */
public class OrderStatusEvent {
}
