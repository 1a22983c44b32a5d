/*
 * Waits for a carpool order to be dispatched. A countdown, started in the constructor when the
 * order carries a release time, drives a status poll every ten seconds through requestOrderStatus.
 * dispatchByStatus sorts each reply into taken, driver-not-found or failure. A taken order opens
 * the in-progress trip once, guarded by mSuccess, and a not-found status schedules an automatic
 * cancel 15 seconds later. User cancels, the countdown end and the delayed runnable all go through
 * checkCancelOrder, which queries the status first so an order that was just taken is opened
 * instead of cancelled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.OrderStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.OrderStatusBean.OrderBean;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DispatchCarPoolOrderPresenter extends DispatchNewPresenter<LegacyDispatchContract.LegacyView> {
    public static final String TAG = DispatchCarPoolOrderPresenter.class.getSimpleName();

    /**
     * Default 300; the constructor replaces it with maxReleaseTime * 1000, e.g. 120 becomes
     * 120000, which is also the countdown length passed to startCountDown.
     */
    private long mMaxDispatchTime = 300;  //最大派单等待时长
    /**
     * Set once the trip screen has been opened; cancelOrder and cancelRunnable check it so they
     * skip an order that has already been taken.
     */
    private boolean mSuccess;   //是否已经成功派单
    /**
     * Set at the start of checkCancelOrder and in onDestroy and never cleared in this class, so
     * after the first cancel attempt cancelOrder and cancelRunnable do nothing.
     */
    private boolean mCanceling; //是否取消派单中

    public DispatchCarPoolOrderPresenter(@NonNull LegacyDispatchContract.LegacyView view, OrderResult orderResult) {
        super(view, orderResult);
        // With no order or a zero maxReleaseTime this constructor starts no countdown, so
        // reckonTime polls and onCountDownFinish are not triggered from here.
        if (orderResult != null && orderResult.maxReleaseTime != 0) {
            mMaxDispatchTime = orderResult.maxReleaseTime * 1000;
            startCountDown(mMaxDispatchTime);
        }
    }

    /**
     * 轮询拼车派单
     */
    private void pollOrderStatus() {
        // Only a taken order or driver-not-found acts here; an empty reply or any other status is
        // ignored and the next tick polls again.
        requestOrderStatus(new ResultCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean result) {
                handleOrder(result);
            }

            @Override
            public void onBefore3() {

            }

            private void handleOrder(OrderBean order) {
                if (order != null) {
                    //指定了司机后，直接跳转到进行中的订单中
                    jumpToTaxiOrder(order);
                }
            }

            @Override
            public void onError(int code) {
                // Each poll that reports status 60 posts another delayed cancel, but only the
                // first cancelRunnable to run gets past its guard, because checkCancelOrder sets
                // mCanceling.
                scheduleDriverNotFound();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 跳转线上约车进行中的订单
     */
    private void jumpToTaxiOrder(OrderBean orderBean) {
        // Both the ten-second polls and the cancel check can report a taken order, so this flag
        // keeps the event and the screen jump to a single run.
        if (!mSuccess) {
            //更改派单布局，设置派单成功
            DispatchOrderEvent dispatchOrderEvent = new DispatchOrderEvent(1, mOrderResult);
            EventBus.getDefault().post(dispatchOrderEvent);
            mSuccess = true;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            Logger.i("CurrentTrip", "DispatchNormalOrderPresenter");
            CurrentTripActivty.start(mView.getContext(), 1, orderBean.orderId, orderBean.orderNo, true);
        }
    }

    /**
     * 未找到司机判断，如果是自动取消过程中取消订单，则使用此判断
     */
    private void scheduleDriverNotFound() {
        // cancelRunnable reads mCancelType when it fires, so this becomes the cancel type sent by
        // the automatic cancel.
        mCancelType = "19";  //标记为19
        // 15 * 1000 ms is a 15 s delay; onDestroy removes it if the page is destroyed first.
        mHandler.postDelayed(cancelRunnable, 15 * 1000);
    }

    /**
     * 获取订单当前状态
     */
    private void requestOrderStatus(final ResultCallback<OrderBean> callback) {
        // Only the order number is sent; the reply is parsed as OrderStatusBean and routed through
        // dispatchByStatus.
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderNo", mOrderResult.orderNo);
        PaxOk.get(ApiUrls.businessOrderStatusUrl()).params(httpParams).execute(new JsonBeanCallback<OrderStatusBean>(mView.getContext()) {
            @Override
            public void onAfter(OrderStatusBean beans, Exception exception) {
                handleAfter(beans, exception);
            }

            @Override
            public void onSuccess(OrderStatusBean datas, Call call, Response response) {
                handleResponse(datas, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                if (callback != null) {
                    callback.onBefore3();
                }
            }

            // A null parsed body is reported as onFailure, which lets a cancel check go on to the
            // cancel request.
            public void handleAfter(OrderStatusBean beans, Exception exception) {
                super.onAfter(beans, exception);

                if (beans == null && callback != null) {
                    callback.onFailure();
                }
            }

            public void handleResponse(OrderStatusBean tripOrderBean, Call call, Response response) {
                dispatchByStatus(tripOrderBean, callback);
            }
        });
    }

    /**
     * 处理轮询结果
     */
    private void dispatchByStatus(OrderStatusBean orderStatusBean, ResultCallback<OrderBean> callback) {
        if (orderStatusBean != null && orderStatusBean.data != null) {
            OrderBean orderBean = orderStatusBean.data;
            // Status is parsed as an int: 15 to 59 counts as taken, e.g. "30" gives onSuccess;
            // exactly 60 gives onError with the reply code; anything else, such as 10, gives
            // onFailure. A null bean or null data calls nothing.
            if (60 > CoordinateParser.convert2Int(orderBean.status) && CoordinateParser.convert2Int(orderBean.status) >= 15) {
                callback.onSuccess(orderBean);
            } else if (60 == CoordinateParser.convert2Int(orderBean.status)) {
                if (callback != null) {
                    callback.onError(orderStatusBean.code);
                }
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * 请求取消订单，会主动查询判断
     */
    @Override
    public void cancelOrder() {
        // Skipped once a trip has been opened or a cancel is under way; 852 is the cancel type
        // passed on.
        if (!getSuccess() && !isCanceling()) {
            checkCancelOrder("852");
        }
    }

    public void checkCancelOrder(final String cancelType) {
        // Set before the request so cancelRunnable and repeated cancelOrder calls are blocked
        // while the check runs.
        mCanceling = true;

        requestOrderStatus(new ResultCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean result) {
                handleOrder(result);
            }

            @Override
            public void onBefore3() {
                showPDialog(getString(R.string.home_dispatch_order_canceling));
            }

            private void handleOrder(OrderBean order) {
                if (order != null) {
                    //指定了司机后，直接跳转到进行中的订单中
                    jumpToTaxiOrder(order);
                }
            }

            @Override
            public void onFailure() {
                // An empty reply or a status outside 15–60 goes straight to the cancel request
                // with the given type.
                cancelOrder(cancelType);
            }

            @Override
            public void onError(int code) {
                // Status 60 (no driver) also cancels, while a status from 15 to 59 opens the trip
                // through onSuccess instead.
                cancelOrder(cancelType);
            }
        });
    }

    /**
     * 取消订单
     */
    @Override
    public void cancelResult(int code, String msg, String orderNo) {
        // The server message is shown and the page closed whatever the code is.
        mView.showTips(msg);
        mView.closePage();
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public boolean isCanceling() {
        return mCanceling;
    }

    /**
     * 倒计时时间结束
     */
    @Override
    public void onCountDownFinish() {
        // Timeout cancel with type 11; the status query inside checkCancelOrder still opens the
        // trip if a driver was assigned in the meantime.
        checkCancelOrder("11");
    }

    @Override
    protected void reckonTime(long millisUntilFinished) {
        super.reckonTime(millisUntilFinished);
        // Polls when the remaining whole seconds are positive, below mMaxDispatchTime and a
        // multiple of ten: 120000 ms left gives 120 and a poll, while 125000 gives 125 and none.
        long time = millisUntilFinished / 1000;
        if (time > 0 && time < mMaxDispatchTime && (time % 10 == 0)) {
            Logger.i("DispatchPoll", String.valueOf(time));
            pollOrderStatus();
        }
    }

    @Override
    protected void onAllocatedOrderResult(DispatchOrderResponse dispatchOrderResponse) {

        // A server allocation result ends the wait: the countdown stops and the page closes with
        // the result's text.
        stopCountDown();
        mView.showTips(dispatchOrderResponse.content);
        mView.closePage();
    }

    @Override
    public void onNormalOrderBinding() {
        pollOrderStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting mCanceling turns later cancelOrder and cancelRunnable calls into no-ops, and
        // removing every message drops any delayed cancels still pending on mHandler.
        mCanceling = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 未找到司机时，延时自动取消
     */
    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            // Both flags are checked again when the runnable fires, because a jump or another
            // cancel may have happened during the 15 s delay.
            if (!getSuccess() && !isCanceling()) {
                checkCancelOrder(mCancelType);
            }
        }
    };
}
