/*
 * Loads a daily chartered order, runs the cancel pre-check, routes clicks on child orders, and
 * relays child-order broadcasts back to the view. fetchOrderInfo posts the token and main order
 * id; a response with returnCode 0 and a charteredOrder either closes the view, when status is
 * above 45, or registers the local receiver and hands the data to showData. The receiver turns
 * "daily_child_order_change" and "daily_child_order_evaluation" broadcasts into view calls, which
 * call back into updateChildOrder or updateChildEvaluation and the two check methods. Those edit
 * the view's list in place and broadcast a parent-level "daily_order_change" or
 * "daily_order_evaluation" once every child qualifies. onDestroy unregisters the receiver.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DailyDetailPresenter extends AbsPresenter<PayedDetailContract.PayedDetailView> {
    private String mOrderId;
    private String mOrderNo;
    private int mServiceType;
    private DailyOrderChangeBroadcast mDailyOrderChangeBroadcast;
    private List<DailyOrderInfoResponse.CharteredCarListEntity> mCarListEntities;

    public DailyDetailPresenter(@NonNull PayedDetailContract.PayedDetailView v, String orderNo
            , String orderId, int serviceType) {
        super(v);
        mOrderId = orderId;
        mOrderNo = orderNo;
        mServiceType = serviceType;
    }

    public void fetchOrderInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken(), new boolean[0]);
        httpParams.put("mainOrderId", mOrderId, new boolean[0]);
        PostRequest request = PaxOk.post(ApiUrls.charteredOrderListUrl());
        // The callback calls onBefore before the request, then onSuccess only on success, and
        // onAfter in both cases.
        request.params(httpParams).execute(new JsonBeanCallback<DailyOrderInfoResponse>(mView.getContext()) {

            @Override
            public void onAfter(DailyOrderInfoResponse dailyOrderInfoResponse, Exception e) {
                handleOrderInfoAfter(dailyOrderInfoResponse, e);
            }

            @Override
            public void onSuccess(DailyOrderInfoResponse dailyOrderInfoResponse, Call call, Response response) {
                handleOrderInfoSuccess(dailyOrderInfoResponse, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Shows the loading layout; handleOrderInfoAfter later either closes it or
                // switches it to the failure state.
                mView.showLoading();
            }

            public void handleOrderInfoAfter(DailyOrderInfoResponse dailyOrderInfoResponse, Exception e) {
                super.onAfter(dailyOrderInfoResponse, e);
                // Uses the same test as the success branch, e.g. returnCode 0 with a null
                // charteredOrder gives failLoading and showData is never called.
                if (dailyOrderInfoResponse == null || dailyOrderInfoResponse.returnCode != 0 || dailyOrderInfoResponse.charteredOrder == null) {
                    mView.failLoading();
                } else {
                    mView.closeLoading();
                }
            }

            public void handleOrderInfoSuccess(DailyOrderInfoResponse dailyOrderInfoResponse, Call call, Response response) {
                if (dailyOrderInfoResponse != null && dailyOrderInfoResponse.returnCode == 0
                        && dailyOrderInfoResponse.charteredOrder != null) {
                    // Status 50 broadcasts the parent change and closes the screen; status 45 or
                    // lower shows the data.
                    if (dailyOrderInfoResponse.charteredOrder.status > 45) {
                        notifyOrdeChange();
                        mView.close();
                    } else {
                        // The receiver is registered only after valid data arrives, so child
                        // broadcasts are applied only to a list that has been loaded.
                        registerOrderChange();
                        mView.showData(dailyOrderInfoResponse);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrderChange();
    }

    public void cancelOrder() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken(), new boolean[0]);
        // The cancel pre-check sends the order number as charteredNo, while the fetch sends the
        // order id as mainOrderId.
        httpParams.put("charteredNo", mOrderNo, new boolean[0]);
        PostRequest request = PaxOk.post(ApiUrls.cancelCharteredOrderApticipationUrl());
        request.params(httpParams).execute(new JsonBeanCallback<DailyCancelOrderResponse>(mView.getContext()) {
            @Override
            public void onAfter(DailyCancelOrderResponse dailyCancelOrderResponse, Exception e) {
                handleCancelAfter(dailyCancelOrderResponse, e);
            }

            @Override
            public void onSuccess(DailyCancelOrderResponse dailyCancelOrderResponse, Call call, Response response) {
                handleCancelSuccess(dailyCancelOrderResponse, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress dialog opened here is closed in handleCancelAfter, which runs
                // whether or not the request succeeds.
                showPDialog();
            }

            public void handleCancelAfter(DailyCancelOrderResponse dailyCancelOrderResponse, Exception e) {
                super.onAfter(dailyCancelOrderResponse, e);
                closePDialog();
            }

            public void handleCancelSuccess(DailyCancelOrderResponse dailyCancelOrderResponse, Call call, Response response) {
                // A null body shows the ErrorMessages text for code 1; any non-null body, whatever
                // its returnCode, goes to the view for doCancelReason to decide.
                if (dailyCancelOrderResponse == null) {
                    showToast(ErrorMessages.getMessage(1));
                } else {
                    mView.doCancelReason(dailyCancelOrderResponse);
                }
            }
        });
    }


    /**
     * Only clicks on the driver item view are handled; other view ids and positions with no item
     * are ignored.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DailyOrderInfoResponse.CharteredCarListEntity charteredCarListEntity = (DailyOrderInfoResponse.CharteredCarListEntity) adapter.getItem(position);
        if (charteredCarListEntity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.adapter_daily_driver_item: {
                // Status 45 or higher opens the completed-order detail; 40 to 44 opens payment
                // unless the orderNo contains "B", which opens the current trip instead; below 40
                // always opens the current trip. E.g. status 42 with orderNo "X1" opens
                // ToPayOrderActivity.
                if (charteredCarListEntity.status >= 45) {
                    CompleteOrderDetailNewActivity.start(getContext(), charteredCarListEntity.orderId
                            , charteredCarListEntity.orderNo, charteredCarListEntity.status);
                } else if (charteredCarListEntity.status >= 40) {
                    if (!charteredCarListEntity.orderNo.contains("B")) {
                        ToPayOrderActivity.start(getContext(), charteredCarListEntity.orderNo, charteredCarListEntity.orderId, mServiceType, false);
                    } else {
                        CurrentTripActivty.start(getContext(), mServiceType, charteredCarListEntity.orderId, charteredCarListEntity.orderNo, false);
                    }
                } else {
                    Logger.i("CurrentTrip", "DailyDetailPresenter");
                    CurrentTripActivty.start(getContext(), mServiceType, charteredCarListEntity.orderId, charteredCarListEntity.orderNo, false);
                }
            }
            break;
        }
    }

    /**
     * Sends a local broadcast with action "normal_order_cancle" and no extras.
     */
    public void notifyCancelOrder() {
        Intent intent = new Intent("normal_order_cancle");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Reuses one receiver instance and listens for both child-order actions, which
     * DailyOrderChangeBroadcast tells apart.
     */
    private void registerOrderChange() {
        if (mDailyOrderChangeBroadcast == null) {
            mDailyOrderChangeBroadcast = new DailyOrderChangeBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("daily_child_order_change");
        intentFilter.addAction("daily_child_order_evaluation");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDailyOrderChangeBroadcast, intentFilter);
    }

    private void unregisterOrderChange() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDailyOrderChangeBroadcast);
    }

    /**
     * Linear scan for the first entry whose orderNo equals the given one; it changes that entry in
     * the caller's list and returns its index, or -1 if nothing matches.
     */
    public int updateChildOrder(List<DailyOrderInfoResponse.CharteredCarListEntity> list, String orderNo, int status) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            DailyOrderInfoResponse.CharteredCarListEntity charteredCarListEntity = list.get(i);
            if (charteredCarListEntity.orderNo.equals(orderNo)) {
                charteredCarListEntity.status = status;
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same search as updateChildOrder; the flag is stored as isAppraisal 1 for true and 0 for
     * false.
     */
    public int updateChildEvaluation(List<DailyOrderInfoResponse.CharteredCarListEntity> list, String orderNo, boolean evaluation) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            DailyOrderInfoResponse.CharteredCarListEntity charteredCarListEntity = list.get(i);
            if (charteredCarListEntity.orderNo.equals(orderNo)) {
                charteredCarListEntity.isAppraisal = evaluation ? 1 : 0;
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Broadcasts the parent order as evaluated when every entry has isAppraisal 1, e.g. 3 of 3
     * does and 2 of 3 does not; an empty list also passes, since 0 equals 0.
     */
    public void checkEvaluationIfNotify(List<DailyOrderInfoResponse.CharteredCarListEntity> list) {
        int count = 0;
        for (DailyOrderInfoResponse.CharteredCarListEntity entity : list) {
            count = entity.isAppraisal == 1 ? ++count : count;
        }
        if (count == list.size()) {
            Intent intent = new Intent();
            intent.putExtra("orderNo", mOrderNo);
            intent.putExtra("evaluation", true);
            intent.setAction("daily_order_evaluation");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * A cancelled child (status 60) is counted only in cancleCount, so the sum check passes once
     * every child is either finished or cancelled.
     */
    public void checkStatusIfNotify(List<DailyOrderInfoResponse.CharteredCarListEntity> list) {
        // Example: statuses 50, 60 and 30 give finish 1 and cancel 1, a sum of 2 against 3, so
        // nothing is sent; once 30 becomes 45 the sum reaches 3 and the parent change is
        // broadcast.
        int finishCount = 0;
        int cancleCount = 0;
        for (DailyOrderInfoResponse.CharteredCarListEntity entity : list) {
            if (entity.status >= 45 && entity.status != 60) {
                finishCount++;
            }
            cancleCount = entity.status == 60 ? ++cancleCount : cancleCount;
        }
        if (finishCount == list.size() || finishCount + cancleCount >= list.size()) {
            notifyOrdeChange();
        }
        //全部完成通知父订单完成，所有未开始订单都被取消，通知父订单完成
    }

    /**
     * Carries the parent order number so listeners can match it; it is sent both from
     * checkStatusIfNotify and when a fetched order's status is above 45.
     */
    public void notifyOrdeChange() {
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.setAction("daily_order_change");
        LocalBroadcastManager.getInstance(mView.getContext()).sendBroadcast(intent);
    }


    /**
     * Broadcasts with no extras are dropped; a missing "orderStatus" reads as 0 and a missing
     * "evaluation" as false, and any other action matches no case.
     */
    class DailyOrderChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("action", "AbsTripPresenter===" + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String orderNo = bundle.getString("orderNo");
            int status;
            boolean evaluation;
            switch (intent.getAction()) {
                case "daily_child_order_change":
                    status = bundle.getInt("orderStatus");
                    mView.updateOrderChange(orderNo, status);
                    break;
                case "daily_child_order_evaluation":
                    evaluation = bundle.getBoolean("evaluation");
                    mView.updataEvaluation(orderNo, evaluation);
                    break;
            }
        }
    }

}
