/*
 * Extends the order submit view with callbacks for bus orders, including a success callback that
 * carries a BusOrderResult.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;

public interface BusOrderSubmitView extends OrderSubmitContract.OrderSubmitView {
	void showCompanyAccountNoMoney(String message);

	void showCommitSuccess(BusOrderResult orderResult);
}
