/*
 * Declares the callback used for bus-order payment, typed to carry a BusOrderResult.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

public interface BusReceptionCallback extends BusPayCallback<BusOrderResult> {

}
