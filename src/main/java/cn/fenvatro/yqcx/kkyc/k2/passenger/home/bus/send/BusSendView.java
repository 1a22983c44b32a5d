/*
 * Narrows the bus pay callback to BusOrderResult and declares no members of its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

public interface BusSendView extends BusPayCallback<BusOrderResult>{

}
