/*
 * Sends three POST requests for one daily-rental order, each with the login token, and passes
 * results back to the OrderingView. They fetch details, pay in advance and cancel. Fetch and
 * payment identify the order by its id as mainOrderId, while cancellation uses its number as
 * charteredNo. Each request shows progress in onBefore and clears it in onAfter; payment and
 * cancel use a progress dialog, and the fetch uses the view's loading layout. mCanceling keeps a
 * second cancel request from starting while one is pending.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 日租进行中页面
 */

public class DailyOrderingPresenter extends AbsPresenter<OrderingContract.OrderingView> {
    private String mOrderId;
    private String mOrderNo;
    /**
     * Set when a cancel request is sent; cleared once a response reaches the view or when no
     * response object arrives.
     */
    private boolean mCanceling;

    public DailyOrderingPresenter(@NonNull OrderingContract.OrderingView view, String orderId, String orderNo) {
        super(view);
        mOrderId = orderId;
        mOrderNo = orderNo;
    }

    /**
     * 获取订单详情
     */
    public void fetchOrderInfo() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("mainOrderId", mOrderId);
        PaxOk.post(ApiUrls.charteredOrderListUrl()).params(params).execute(new JsonBeanCallback<DailyOrderInfoResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(DailyOrderInfoResponse info, Call call, Response response) {
                // Data reaches the view only for a non-null body with returnCode 0 and a
                // charteredOrder. onAfter checks the same three conditions to choose between the
                // failed and finished loading states. For example, returnCode 113 shows no data
                // and leaves the layout in its failed state.
                if (null != info && info.returnCode == 0 && info.charteredOrder != null) {
                    mView.showDailyOrderingData(info);
                }
            }

            @Override
            public void onAfter(DailyOrderInfoResponse info, Exception e) {
                super.onAfter(info, e);
                if (info == null || info.returnCode != 0 || info.charteredOrder == null) {
                    mView.failLoading();
                } else {
                    mView.closeLoading();
                }
            }
        });
    }

    /**
     * 日租提前支付接口
     */
    public void payAdvance() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("mainOrderId", mOrderId);
        PaxOk.post(ApiUrls.charteredPayAdvanceUrl()).params(params).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                // A null body gets the generic message for code 1 and no navigation; the dialog is
                // still closed in onAfter.
                if (null == data) {
                    showToast(ErrorMessages.getMessage(1));
                    return;
                }
                int status = data.getStatus();
                // 0 opens the paid detail. 151 and 152 open the pay-fail dialog with that code.
                // 159 shows a toast and closes the screen. 165 shows a toast and sends the
                // passenger to finish the credit card. Any other status only shows its mapped
                // message.
                switch (status) {
                    case 0:
                        //支付成功
                        mView.gotoDailypayedDetail();
                        break;
                    case 151:
                    case 152:
                        mView.showPayFailDialog(status);
                        break;
                    case 159:
                        showToast(ErrorMessages.getMessage(status));
                        mView.close();
                        break;
                    case 165:
                        showToast(ErrorMessages.getMessage(status));
                        mView.gotoCompletionCreditCard();
                        break;
                    default:
                        showToast(ErrorMessages.getMessage(status));
                        break;
                }
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                // Closes the progress dialog opened in onBefore, whatever the status was.
                closePDialog();
            }
        });
    }

    /**
     * 订单取消
     */
    public void cancelOrder(final String unusalCode) {
        // Further cancel taps do nothing while the flag is set, so a double tap sends one request.
        if (!mCanceling) {
            mCanceling = true;
            HttpParams params = new HttpParams();
            params.put("token", LoginManager.getToken());
            params.put("charteredNo", mOrderNo);

            PostRequest request = PaxOk.post(ApiUrls.cancelCharteredOrderApticipationV2Url()).params(params);
            request.execute(new JsonBeanCallback<DailyCancelOrderResponse>(getContext()) {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog(getString(R.string.home_dispatch_order_canceling), false);
                }

                @Override
                public void onSuccess(DailyCancelOrderResponse response, Call call, Response httpResponse) {
                    // After a null body or a failed request, mCanceling is reset in onAfter so
                    // later cancel taps can try again.
                    if (null == response) {
                        showToast(ErrorMessages.getMessage(1));
                        return;
                    }

                    // Cleared before the view takes over so the passenger can cancel again, for
                    // example after dismissing the confirmation dialog.
                    mCanceling = false;
                    mView.doCancelReason(response, unusalCode);
                }

                @Override
                public void onAfter(DailyCancelOrderResponse dailyCancelOrderResponse, Exception e) {
                    super.onAfter(dailyCancelOrderResponse, e);
                    // A non-null response already cleared the flag in onSuccess, so only the
                    // missing-response case needs clearing here.
                    if (dailyCancelOrderResponse == null) {
                        mCanceling = false;
                    }
                    closePDialog();
                }
            });
        }
    }
}
