/*
 * Waits for a chartered order to be pulled by driver groups and then accepts it automatically.
 * fetchData asks the base class for the maximum wait; fetchDispatchMaxTimeAfter starts the
 * countdown and the first poll, and reckonTime repeats the poll every ten seconds. Each poll reply
 * is sorted by returnCode into pulled (154), not yet (111), cancelled (164) or error. A pulled
 * reply goes through acceptPulledOrder, guarded by mSuccess, to acceptDailyOrder, which posts the
 * groups and opens the in-progress screen on code 0. Cancels from the user or the timeout first
 * poll once more, so a just-pulled order is accepted rather than cancelled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DailyPullOrderInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily.DailyOrderingActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * 包车派单Presenter
 */

public class DispatchDailyOrderPresenter extends DispatchPresenter<DispatchContract.View2> {
    /**
     * Set when acceptance starts and cleared if the accept request gets no answer; while set it
     * blocks repeat accepts, user cancels and the timeout cancel.
     */
    private boolean mSuccess;
    /**
     * Set when a cancel starts; cleared only by cancel result 113 or an unanswered accept, after
     * which cancels work again.
     */
    private boolean mCanceling;
    /**
     * In seconds: 300 unless the server value is positive; it sets the countdown length and the
     * poll window in reckonTime.
     */
    private long mMaxDispatchTime;  //最大派单等待时长
    /**
     * Overwritten by every poll reply that has a body; its hadGroups list is what acceptDailyOrder
     * sends.
     */
    private DailyPullOrderInfo mDailyPullOrderInfo;

    private boolean isRegisterNearCars; //标志位，记录是否已经注册了获取附近车辆的监听

    public DispatchDailyOrderPresenter(@NonNull DispatchContract.View2 view, OrderResult orderResult) {
        super(view, orderResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message and callback on mHandler once the page is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取派单最大等待时长
     */
    @Override
    public void fetchData() {
        fetchDispatchMaxTime();
    }

    @Override
    protected void fetchDispatchMaxTimeAfter(DispatchTimeResponse.DataBean dataBean) {
        //获取到超时时间，开始倒计时
        mMaxDispatchTime = 300;
        if (dataBean != null) {
            // E.g. value "600" gives 600 s and a 600000 ms countdown; a result of 0 or below keeps
            // 300 s, i.e. 300000 ms.
            int maxTime = CoordinateParser.convert2Int(dataBean.value);
            //当max值不大于0，启用默认5分钟的超时时间
            if (maxTime > 0) {
                mMaxDispatchTime = maxTime;
            }
        }
        //计时到表单取消
        scheduleCountDown(mMaxDispatchTime * 1000);
        // The first poll goes out at once; later ones come from reckonTime ticks.
        getDailyPollServicePost();
    }

    /**
     * 取消订单
     */
    @Override
    public void cancelOrder() {
        // Both flags must be clear; the cancel type 12 is passed to pendingCancelOrder.
        if (!mSuccess && !mCanceling) {
            pendingCancelOrder("12");
        }
    }

    /**
     * 取消订单的结果
     */
    @Override
    public void cancelResult(int returnCode, String msg) {
        // Code 0 closes the page; 113 resets the flag and dialog and keeps the page open; any
        // other code shows its error text and closes.
        switch (returnCode) {
            case 0:
                mView.closePage();
                break;
            //取消失败，不可取消
            case 113:
                // Clearing the flag lets the user or the timeout try to cancel again later.
                mCanceling = false;
                closePDialog();
                mView.showTips(getString(R.string.home_dispatch_order_no_cancel));
                break;
            default:
                mView.showTips(ErrorMessages.getErrorMessage(returnCode));
                mView.closePage();
                break;
        }
    }

    @Override
    public void onCountDownFinish() {
        // Timeout cancel with type 11, skipped once acceptance or a cancel has begun.
        if (!mSuccess && !mCanceling) {
            pendingCancelOrder("11");
        }
    }

    /**
     * 接单请求，成功则跳转包车进行中页面，否则提示并关闭页面
     */
    @Override
    public void acceptDailyOrder() {

        // Nothing is sent until a poll reply has been stored.
        if (mDailyPullOrderInfo != null) {
            JSONArray jsonArray = new JSONArray();
            // Each driver group becomes one JSON object; a group whose fields fail to serialise is
            // left out, because adding it to the array is the last step in the try.
            for (int i = 0; i < mDailyPullOrderInfo.hadGroups.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupCount", mDailyPullOrderInfo.hadGroups.get(i).groupCount);
                    jsonObject.put("driverGroupId", mDailyPullOrderInfo.hadGroups.get(i).driverGroupId);
                    jsonObject.put("driverGroupName", mDailyPullOrderInfo.hadGroups.get(i).driverGroupName);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String hadGroupStr = jsonArray.toString();


            HttpParams httpParams = new HttpParams();
            httpParams.put("token", LoginManager.getToken());
            httpParams.put("mainOrderId", mOrderResult.orderId);
            httpParams.put("mainOrderNo", mOrderResult.orderNo);
            httpParams.put("hadGroups", hadGroupStr);

            PaxOk.post(ApiUrls.acceptingOrderUrl()).params(httpParams).execute(new HttpJsonDataCallback(getContext()) {
                @Override
                public void onSuccess(HttpJSONData datas, Call call, Response response) {
                    handleResponse(datas, call, response);
                }

                @Override
                public void onAfter(HttpJSONData datas, Exception e) {
                    super.onAfter(datas, e);
                    // No answer (a network failure, an HTTP error or an empty body): the order is
                    // not taken yet, so the next poll that finds it pulled accepts again, and
                    // cancel and the timeout work again.
                    if (datas == null || datas.getResult() == null) {
                        mSuccess = false;
                        mCanceling = false;
                    }
                }

                public void handleResponse(HttpJSONData datas, Call call, Response response) {
                    // A null body or null result leaves the page waiting. No tip is shown.
                    if (datas != null && datas.getResult() != null) {
                        int returnCode = datas.getResult().optInt("returnCode");
                        // On 0 the success event carries the order's serviceType and the
                        // in-progress page opens; 161, 162 and 164 each show their own tip and
                        // close; any other code shows its error text and closes.
                        switch (returnCode) {
                            case 0:
                                //更改派单布局，设置派单成功
                                DispatchOrderEvent dispatchOrderEvent = new DispatchOrderEvent(mOrderResult.serviceType, mOrderResult);
                                EventBus.getDefault().post(dispatchOrderEvent);
                                //跳转包车进行中页面
                                DailyOrderingActivity.start(DispatchDailyOrderPresenter.this.getContext(), mOrderResult.orderId, mOrderResult.orderNo, true);
                                break;
                            case 162:
                                mView.showTips(getString(R.string.home_dispatch_order_daily_has_accepted));
                                mView.closePage();
                                break;
                            case 161:
                                mView.showTips(getString(R.string.home_dispatch_order_daily_not_get_driver));
                                mView.closePage();
                                break;
                            case 164:
                                mView.showTips(getString(R.string.home_dispatch_order_daily_has_expired));
                                mView.closePage();
                                break;
                            default:
                                mView.showTips(ErrorMessages.getErrorMessage(returnCode));
                                mView.closePage();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes milliseconds, e.g. 300 s arrives as 300000.
     */
    private void scheduleCountDown(long maxMillisInFuture) {

        startCountDown(maxMillisInFuture);
    }

    @Override
    protected void onAllocatedOrderResult(DispatchOrderResponse dispatchOrderResponse) {
        super.onAllocatedOrderResult(dispatchOrderResponse);

        mView.dismissChangeDispatchDialog();

        // A null response still stops the countdown and closes the page, only without a toast.
        if (dispatchOrderResponse != null) {
            showToast(dispatchOrderResponse.content);
        }

        stopCountDown();
        mView.closePage();
    }

    /**
     * 轮询拉单结果
     */
    public void getDailyPollServicePost() {
        // Used for the regular polls: a not-yet or empty reply registers for nearby cars, an error
        // code shows a tip but keeps waiting, and a cancelled order closes the page.
        getDailyPollServicePost(new CancellableCallback<DailyPullOrderInfo>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                mView.showTips(getString(R.string.mytrip_dispatch_order_has_cancel));
                mView.closePage();
            }

            @Override
            public void onFailure() {
                // The flag limits registration to the first not-yet or empty reply, although polls
                // repeat every ten seconds.
                if (!isRegisterNearCars) {
                    isRegisterNearCars = true;
                    registerNearCars();
                }
            }

            @Override
            public void onSuccess(DailyPullOrderInfo dailyPullOrderInfo) {
                handleInfo(dailyPullOrderInfo);
            }

            public void handleInfo(DailyPullOrderInfo info) {
                if (info != null) {
                    //自动接单
                    acceptPulledOrder(info);
                }
            }

            @Override
            public void onError(int code) {
                // The page stays open, and the next tick polls again.
                mView.showTips(ErrorMessages.getErrorMessage(code));
            }
        });
    }

    public void getDailyPollServicePost(final CancellableCallback<DailyPullOrderInfo> callback) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("mainOrderId", mOrderResult.orderId);
        httpParams.put("mainOrderNo", mOrderResult.orderNo);

        // Regular polls and cancel checks share this request; only the callback differs.
        PaxOk.post(ApiUrls.pollCharteredOrderStatusUrl()).params(httpParams).execute(new JsonBeanCallback<DailyPullOrderInfo>(getContext()) {
            @Override
            public void onAfter(DailyPullOrderInfo dailyPullOrderInfo, Exception exception) {
                handleAfter(dailyPullOrderInfo, exception);
            }

            @Override
            public void onSuccess(DailyPullOrderInfo datas, Call call, Response response) {
                handleResponse(datas, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                if (callback != null) {
                    callback.onStart();
                }
            }

            public void handleAfter(DailyPullOrderInfo dailyPullOrderInfo, Exception exception) {
                super.onAfter(dailyPullOrderInfo, exception);

                // A null body reaches the callback as onFailure, since handleResponse ignores it.
                if (dailyPullOrderInfo == null && callback != null) {
                    callback.onFailure();
                }
            }

            public void handleResponse(DailyPullOrderInfo dailyPullOrderInfo, Call call, Response response) {
                if (dailyPullOrderInfo != null) {
                    // Stored before the switch, so not-yet and error replies with a body also
                    // replace the saved info.
                    mDailyPullOrderInfo = dailyPullOrderInfo;
                    // 111 means not pulled yet, 164 cancelled and 154 pulled; any other code is
                    // passed on as an error.
                    switch (dailyPullOrderInfo.returnCode) {
                        case 111:
                            if (callback != null) {
                                callback.onFailure();
                            }
                            break;
                        case 164:
                            if (callback != null) {
                                callback.onCancel();
                            }
                            break;
                        case 154:
                            if (callback != null) {
                                callback.onSuccess(dailyPullOrderInfo);
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onError(dailyPullOrderInfo.returnCode);
                            }
                            break;
                    }
                }

            }
        });
    }

    /**
     * 成功接单后，调用接单流程
     */
    private void acceptPulledOrder(DailyPullOrderInfo dailyPullOrderInfo) {
        // Polls and the cancel check can both report 154. Only the first call starts acceptance,
        // until an accept that got no answer clears the flag.
        if (!mSuccess) {  //防止重复接单
            mSuccess = true;
            mDailyPullOrderInfo = dailyPullOrderInfo;
            acceptDailyOrder();
        }
    }

    @Override
    public void onDailyOrderBinding() {
        getDailyPollServicePost();
    }

    /**
     * 取消包车订单，先查询拉单结果
     */
    public void pendingCancelOrder(final String cancelType) {

        // Set before the request so further cancelOrder and timeout calls are skipped while the
        // check runs.
        mCanceling = true;
        getDailyPollServicePost(new CancellableCallback<DailyPullOrderInfo>() {

            @Override
            public void onStart() {
                // The dialog stays up until onCancel, onSuccess or a 113 cancel result closes it.
                showPDialog(getString(R.string.home_dispatch_order_canceling));
            }

            @Override
            public void onCancel() {
                closePDialog();
                mView.showTips(getString(R.string.mytrip_dispatch_order_has_cancel));
                mView.closePage();
            }

            // A not-yet or empty reply sends the cancel request with type 12, whichever type
            // started this check.
            @Override
            public void onFailure() {
                //拉单失败调取消
                cancelOrder("12");
            }

            @Override
            public void onSuccess(DailyPullOrderInfo dailyPullOrderInfo) {
                // A pulled order wins over the cancel: the dialog closes and acceptance starts
                // unless it already has.
                handleInfo(dailyPullOrderInfo);
            }

            public void handleInfo(DailyPullOrderInfo info) {
                closePDialog();
                //自动接单
                acceptPulledOrder(info);
            }

            @Override
            public void onError(int code) {
                //拉单失败调取消
                cancelOrder("12");
            }
        });
    }

    @Override
    protected void reckonTime(long millisUntilFinished) {
        super.reckonTime(millisUntilFinished);
        // With 300 s, the ticks at 290, 280 … 10 poll, while 300 itself fails time <
        // mMaxDispatchTime and 0 fails time > 0.
        long time = millisUntilFinished / 1000;
        if (time > 0 && time < mMaxDispatchTime && (time % 10 == 0)) {
            Logger.i("DispatchPoll", String.valueOf(time));
            getDailyPollServicePost();
        }
    }
}
