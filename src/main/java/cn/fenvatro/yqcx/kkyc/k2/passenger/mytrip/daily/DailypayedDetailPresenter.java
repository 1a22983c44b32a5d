/*
 * Loads a chartered order and requests a cancellation check over HTTP on behalf of a
 * CancelOrderView, using the ids given at construction. fetchOrderInfo posts the login token and
 * main order id, drives the view's loading indicator, and renders only successful responses.
 * cancelOrder posts the order number and forwards any parsed response to the view's
 * doCancelReason. notifyCancelOrder tells in-process listeners about a finished cancellation
 * through a local broadcast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class DailypayedDetailPresenter extends AbsPresenter<CancelOrderContract.CancelOrderView> {
    private String mOrderId;
    private String mOrderNo;
    private int mServiceType;

    /**
     * mainNo becomes mOrderId, sent as mainOrderId, and orderNo becomes mOrderNo, sent as
     * charteredNo, so callers must pass orderNo before mainNo.
     */
    public DailypayedDetailPresenter(@NonNull CancelOrderContract.CancelOrderView view,
                                     String orderNo, String mainNo, int reservedServiceType) {
        super(view);
        mOrderId = mainNo;
        mOrderNo = orderNo;
        mServiceType = reservedServiceType;
    }

    public void fetchOrderInfo() {
        // The fetch needs the current login token and identifies the order by its main id, not by
        // its order number.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("mainOrderId", mOrderId);

        PaxOk.post(ApiUrls.charteredOrderListUrl())
             .params(params)
             .execute(new JsonBeanCallback<DailyOrderInfoResponse>(mView.getContext()) {
                              @Override
                              public void onBefore(BaseRequest request) {
                                  super.onBefore(request);
                                  // The loading indicator starts here and is ended in onAfter in
                                  // both branches.
                                  mView.showLoading();
                              }

                              @Override
                              public void onSuccess(DailyOrderInfoResponse response, Call call, Response header) {
                                  // The view gets data only when returnCode is 0 and
                                  // charteredOrder is present. Any other parsed response leaves
                                  // the screen unrendered.
                                  if (null != response && response.returnCode == 0) {
                                      if (null != response.charteredOrder) {
                                          mView.showData(response);
                                      }
                                  }
                              }

                              @Override
                              public void onAfter(DailyOrderInfoResponse response, Exception e) {
                                  super.onAfter(response, e);
                                  // A null response switches the layout to its failure state. Any
                                  // non-null response, even one with a non-zero returnCode, just
                                  // stops the spinner.
                                  if (null == response) {
                                      mView.failLoading();
                                      return;
                                  }
                                  mView.closeLoading();
                              }

                          }
             );
    }

    public void cancelOrder() {

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // Cancellation is keyed by the order number, not the main order id used by fetchOrderInfo.
        params.put("charteredNo", mOrderNo);
        PaxOk.post(ApiUrls.cancelCharteredOrderApticipationUrl())
             .params(params)
             .execute(new JsonBeanCallback<DailyCancelOrderResponse>(mView.getContext()) {
                          @Override
                          public void onBefore(BaseRequest request) {
                              super.onBefore(request);
                          }

                          @Override
                          public void onAfter(DailyCancelOrderResponse response, Exception e) {
                              super.onAfter(response, e);
                          }

                          @Override
                          public void onSuccess(DailyCancelOrderResponse response, Call call, Response header) {
                              // With no parsed body the user sees the ErrorMessages text for code
                              // 1, and the view is not called.
                              if (response == null) {
                                  showToast(ErrorMessages.getErrorMessage(1));
                              } else {
                                  mView.doCancelReason(response);
                              }
                          }

                      }
             );

    }

    public void notifyCancelOrder() {
        // Reaches receivers registered with LocalBroadcastManager for this action in this process.
        // The intent carries no extras, so no order id travels with it.
        Intent intent = new Intent("normal_order_cancle");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }
}
