package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted (sticky) when the discount message changed; the home pages reload their discount tip.
 */
public class DiscountEvent {
}
