/*
 * Defines the callbacks for the order submission view and the presenter actions on an existing
 * order: cancelling it and posting the chosen doorman pay method.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.xuhao.android.lib.presenter.BaseView;

public interface OrderSubmitContract {

	interface OrderSubmitView extends BaseView {
		void refreshPayFlag();

		void showCommitError(String message);

		void showCommitSuccess(OrderResult result);

		void gotoOrderPending(OrderResult orderResult);

		void showAlertDriverPay(String message, Runnable runnable);

		void showCanNotSelectDriver(String message);

		void showAccountNoMoney(String message);

		void showLoadingDialog();

		void closeLoadingDialog();
	}

	/**
	 * Both actions read orderId and orderNo from the OrderResult passed in.
	 */
	interface OrderActionPresenter {

		void cancelOrder(OrderResult orderResult, String orderCancelTag);

		void postDoorManPayMethod(OrderResult orderResult, String payMethod);
	}
}
