/*
 * Marks the custom-bus view as receiving bus payment callbacks typed with BusOrderResult; it
 * declares no members of its own.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

interface BusUniqueLineView extends BusPayCallback<BusOrderResult> {

}
