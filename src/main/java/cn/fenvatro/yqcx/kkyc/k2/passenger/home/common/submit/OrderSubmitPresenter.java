/*
 * Submits orders through a strategy chosen from the order's service type and runs two follow-up
 * actions on an existing order. submitOrder validates the order, gets the strategy from
 * SubmitFactory and submits. It then reports a click event whose code depends on whether the start
 * address name matches its address text. Any IllegalArgumentException from validation or from an
 * unknown service type goes to the view through showCommitError. cancelOrder and
 * postDoorManPayMethod post the token, order id and order number to their endpoints.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.AirBusOrderSubmit;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.AirPlaneOrderSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.CarpoolSubmit;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.DailyOrderSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.NormalOrderSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.OrderSubmitStrategy;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.OrderUniqueLineSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.RpDriverOrderSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.SeveralDaysSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.TrainSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy.TravelAroundOrderSubmitter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class OrderSubmitPresenter extends AbsPresenter<OrderSubmitContract.OrderSubmitView> implements OrderSubmitContract.OrderActionPresenter{
	public OrderSubmitPresenter(@NonNull OrderSubmitContract.OrderSubmitView view) {
		super(view);
	}

	public void submitOrder(OrderBaseBean orderBaseBean) {
		// A null order is ignored, and no error is shown.
		if(orderBaseBean == null){
			return;
		}

		try {
			orderBaseBean.validate();
			OrderSubmitStrategy submitStrategy = SubmitFactory.createSubmitter(getContext(), mView ,orderBaseBean.getServiceType());
			if (submitStrategy != null) {
				submitStrategy.submit(orderBaseBean);

				PoiInfoBean startAddress = orderBaseBean.getBeginLocation();
				if (startAddress != null) {
					// TextUtils.equals treats two nulls as equal, so a start with neither name nor
					// address reports suffix 075; a name "Airport T2" with the address "Airport
					// T2" also gives 075, while a differing address gives 106.
					if (TextUtils.equals(startAddress.name, startAddress.address)) {
						EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(orderBaseBean.getServiceType(), "075"));
					} else {
						EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(orderBaseBean.getServiceType(), "106"));
					}
				}
			} else {
				EventTracker.reportOrderEventWithAttachment(getContext(), orderBaseBean.getServiceType(), -1 == orderBaseBean.getPayFlag(), orderBaseBean.isAddrSport());
			}
		} catch (IllegalArgumentException e) {
			// An exception without a message falls back to the generic text from
			// ErrorMessages.getErrorMessage(1).
			if (TextUtils.isEmpty(e.getMessage())) {
				mView.showCommitError(ErrorMessages.getErrorMessage(1));
			} else {
				mView.showCommitError(e.getMessage());
			}
		}
	}

	@Override
	public void cancelOrder(OrderResult orderResult, String orderCancelTag) {
		// orderResult must be non-null, because its orderId and orderNo are read directly.
		HttpParams params = new HttpParams();
		params.put("token", LoginManager.getToken());
		params.put("orderId", orderResult.orderId);
		params.put("orderNo", orderResult.orderNo);
		// The cancel request always sends cancel type 13 with reason id 0 and an empty reason.
		params.put("cancelType", "13");
		params.put("reasonId", "0");
		params.put("reason", "");

		PaxOk.post(ApiUrls.orderCancelUrl()).params(params).execute(new HttpJsonDataCallback(getContext()) {
			@Override
			public void onSuccess(HttpJSONData o, Call call, Response response) {
				handleCancelResponse(o, call, response);
			}

			void handleCancelResponse(HttpJSONData o, Call call, Response response) {
			}
		});
	}

	@Override
	public void postDoorManPayMethod(OrderResult orderResult, String payMethod) {
		HttpParams params = new HttpParams();
		params.put("token", LoginManager.getToken());
		params.put("orderId", orderResult.orderId);
		params.put("orderNo", orderResult.orderNo);
		params.put("doormanPayMethod", payMethod);
		PaxOk.post(ApiUrls.doormanPayMethodUrl()).params(params).execute(new HttpJsonDataCallback(getContext()) {
			@Override
			public void onSuccess(HttpJSONData o, Call call, Response response) {
				handlePayMethodResponse(o, call, response);
			}

			void handlePayMethodResponse(HttpJSONData o, Call call, Response response) {
				// Status 0 moves the view to the pending order screen for the same orderResult; a
				// null reply or any other status shows the submit failure toast instead.
				if(o != null && o.getStatus() == 0){
					mView.gotoOrderPending(orderResult);
				}else{
					showToast(getString(R.string.home_submit_order_fail));
				}
			}
		});
	}

	/**
	 * Maps each service type to its submitter. Every listed type builds a new strategy, so the
	 * method never returns null, and an unlisted type throws IllegalArgumentException, which
	 * submitOrder catches.
	 */
	private static class SubmitFactory{
		public static OrderSubmitStrategy createSubmitter(Context context, OrderSubmitContract.OrderSubmitView view, int serviceType) {
			OrderSubmitStrategy strategy = null;
			switch (serviceType) {
				case 1:
				case 2:
				case 37:
					strategy = new NormalOrderSubmitter(context, view);
					break;

				case 3:
				case 5:
					strategy = new AirPlaneOrderSubmitter(context, view);
					break;

				case 6:
				case 7:
					strategy = new DailyOrderSubmitter(context, view);
					break;

				case 11:
				case 12:
					strategy = new TrainSubmitter(context, view);
					break;

				case 10:
					strategy = new SeveralDaysSubmitter(context, view);
					break;

				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
					// Types 30 to 34 need the view to implement BusOrderSubmitView; any other view
					// fails this cast with a ClassCastException, which submitOrder does not catch.
					strategy = new AirBusOrderSubmit(context, (BusOrderSubmitView) view);
					break;

				case 40:
					strategy = new RpDriverOrderSubmitter(context, view);
					break;

				case 15:
				case 16:
				case 17:
				case 18:
					strategy = new OrderUniqueLineSubmitter(context, view);
					break;

				case 999:
					strategy = new CarpoolSubmit(context, view);
					break;
				case 46:
				case 47:
					strategy = new TravelAroundOrderSubmitter(context, view);
					break;
				default:
					throw new IllegalArgumentException("未定义的服务类型");
			}

			return strategy;
		}
	}
}
