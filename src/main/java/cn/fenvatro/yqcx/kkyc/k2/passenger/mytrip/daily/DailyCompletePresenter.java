/*
 * Loads one chartered daily order by its main order id and relays child-order evaluation changes
 * to the view. fetchOrderInfo posts the login token and id, and the callback drives the view's
 * loading state. A valid response goes to showData, after a local broadcast receiver for
 * "daily_child_order_evaluation" is registered. Each received change goes to the view's
 * updateOrderChange, which calls back into updateChildOrder and checkEvaluationIfNotify. When all
 * children count as appraised, a "daily_order_evaluation" broadcast carrying the main order number
 * is sent; onDestroy unregisters the receiver.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DailyCompletePresenter extends AbsPresenter<DailyOrderContract.OrderInfoView> {

    /**
     * Sent as the "orderNo" extra of the all-evaluated broadcast, while mOrderId is what the fetch
     * request uses.
     */
    private String mOrderNo;
    private String mOrderId;
    private int mServiceType;
    private DailyOrderChangeBroadcast mDailyOrderChangeBroadcast;

    public DailyCompletePresenter(@NonNull DailyOrderContract.OrderInfoView view, String orderNo, String orderId
            , int serviceType) {
        super(view);
        this.mOrderId = orderId;
        this.mOrderNo = orderNo;
        this.mServiceType = serviceType;
    }

    public void fetchOrderInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        // The server is queried by mainOrderId, so the request depends on mOrderId alone, not on
        // the order number.
        httpParams.put("mainOrderId", mOrderId);
        PostRequest<DailyOrderInfoResponse> request = PaxOk.post(ApiUrls.charteredOrderListUrl())
                .params(httpParams);
        request.execute(new JsonBeanCallback<DailyOrderInfoResponse>(mView.getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(DailyOrderInfoResponse response, Call call, Response httpresponse) {
                // Responses with a non-zero returnCode or without charteredOrder are dropped
                // silently. No data is shown and no receiver is registered.
                if (response == null || response.returnCode != 0 || response.charteredOrder == null)
                    return;
                registerOrdeChange();
                mView.showData(response);
            }

            @Override
            public void onAfter(DailyOrderInfoResponse response, Exception e) {
                super.onAfter(response, e);
                // Only a null response reaches the failed state. A non-null response rejected in
                // onSuccess still ends in closeLoading, with the header and list left empty.
                if (response == null) {
                    mView.failLoading();
                    return;
                }

                mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrdeChange();
    }

    /**
     * Creates the receiver once and reuses it, so unregisterOrdeChange removes the same instance
     * that was registered.
     */
    private void registerOrdeChange() {
        if (mDailyOrderChangeBroadcast == null) {
            mDailyOrderChangeBroadcast = new DailyOrderChangeBroadcast();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("daily_child_order_evaluation");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDailyOrderChangeBroadcast, filter);
    }

    private void unregisterOrdeChange() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDailyOrderChangeBroadcast);
    }

    /**
     * Scans in order and updates only the first entry whose orderNo matches, setting isAppraisal
     * to 1 or 0. For example, with orderNos [A, B, C], the call ("B", true) sets B to 1 and
     * returns 1; an orderNo not in the list returns -1 and changes nothing.
     */
    public int updateChildOrder(List<DailyOrderInfoResponse.CharteredCarListEntity> list, String orderNo, boolean isEvaluate) {
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            DailyOrderInfoResponse.CharteredCarListEntity info = list.get(i);
            if (info.orderNo.equals(orderNo)) {
                position = i;
                info.isAppraisal = isEvaluate ? 1 : 0;
                break;
            }
        }

        return position;
    }

    public void checkEvaluationIfNotify(List<DailyOrderInfoResponse.CharteredCarListEntity> list) {
        int count = 0;
        for (DailyOrderInfoResponse.CharteredCarListEntity info : list) {
            // Only the exact value 1 counts, so any other non-zero isAppraisal is treated as not
            // evaluated here.
            if (info.isAppraisal == 1) count++;
        }

        //如果这条包车的订单全部评价完成  通知外层更新列表
        if (count == list.size()) {
            Intent intent = new Intent();
            intent.putExtra("orderNo",mOrderNo);
            intent.putExtra("evaluation", true);
            intent.setAction("daily_order_evaluation");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    class DailyOrderChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs every action that reaches this receiver.
            Logger.e("action", "AbsTripPresenter===" + intent.getAction());
            Bundle bundle = intent.getExtras();
            // Intents without extras are ignored. A missing "evaluation" extra reads as false
            // through getBoolean.
            if (bundle != null) {
                String orderNo = bundle.getString("orderNo");
                switch (intent.getAction()) {
                    case "daily_child_order_evaluation":
                        boolean isEvaluation = bundle.getBoolean("evaluation");
                        mView.updateOrderChange(orderNo, isEvaluation);
                        break;
                    default:
                        break;

                }
            }
        }
    }
}
