/*
 * Declares the callback contract between the bus daily-charter presenter and its payment flow.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

public interface BusDailyContract extends BusPayCallback<BusOrderResult> {
    
}
