/*
 * Runs the waiting stage after a travel-around order has been placed: it reads a maximum dispatch
 * time, counts down, polls the server for the assigned order and cancels the order on timeout,
 * failure or user request. fetchData requests the max time, and its callback starts the countdown
 * and then either registers nearby cars and polls, or schedules a cancel when dispatch was not
 * accepted. Countdown ticks in reckonTime poll every ten seconds and may show a one-off prompt to
 * switch service type, whose confirmation cancels the order and then resubmits it under another
 * car group or moves it to taxi allocation. The flags mSuccess and mCanceling are shared by the
 * poll, cancel and timer paths so an assigned order is opened once and the guarded cancel entry
 * points skip work once a cancel is under way. Each pendingCancelOrder call polls once more first,
 * so an order assigned in the meantime is opened instead of cancelled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.AsySelectResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchChangeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess.UniqueLineOrderSucActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.TaxiOrderAllocatedActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DispatchTravelAroundOrderPresenter extends DispatchTravelAroundBasePresenter<DispatchContract.View2> {

    public static final String TAG = DispatchTravelAroundOrderPresenter.class.getSimpleName();
    /**
     * Longest wait in seconds; it falls back to 300 when the server gives no positive value and is
     * multiplied by 1000 before reaching the countdown.
     */
    private long mMaxDispatchTime;

    /**
     * Order being dispatched; replaced by resetDispatchLogic and read for the order number,
     * locations, service type and group data sent in requests.
     */
    private OrderResult mOrderResult;

    /**
     * Set once a dispatched order is opened; after that no further order is opened and the guarded
     * cancel paths do nothing.
     */
    private boolean mSuccess;

    /**
     * 取消的方式
     */
    String mCancelType;

    /**
     * True from the moment a cancel starts or the page is destroyed until resetDispatchLogic
     * clears it; checked by the delayed cancel, the user cancel and the service-switch
     * confirmation.
     */
    private boolean mCanceling;

    /**
     * Built in the field initializer, which runs after the base constructor, with the view held at
     * that point; used only to resubmit the order under a new car group.
     */
    private OrderSubmitPresenter mOrderSubmitPresenter = new OrderSubmitPresenter(mView);

    /** 切换服务类型的信息 */
    private DispatchChangeResponse.DataResponse mDispatchChangeInfo;

    /** 是否已经显示了重新调度 */
    private boolean mAlreadyShowChangeDispatchDialog = false;
    /**
     * Drives the slope prompt in cutDownTime when non-null and isSlope is set.
     */
    private AsySelectResponse mAsySelectResponse;

    /**
     * Cancelled alongside the base countdown when an order is opened, if it has been set.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Keeps its own reference to the order result besides passing it to the base presenter, since
     * resetDispatchLogic can replace it here.
     */
    public DispatchTravelAroundOrderPresenter(@NonNull DispatchContract.View2 view, OrderResult orderResult) {
        super(view, orderResult);
        mOrderResult = orderResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCanceling = true;
        // Drops pending runnables such as the delayed cancel so none fires after the page is gone;
        // mCanceling is set first so guarded cancel paths reached by late callbacks do nothing.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void fetchData() {
        // Only the max-time request starts here; the rest of the flow begins in
        // fetchDispatchMaxTimeAfter once it answers.
        fetchDispatchMaxTime();
    }

    @Override
    protected void fetchDispatchMaxTimeAfter(DispatchTimeResponse.DataBean maxDispatchTimeBean) {
        super.fetchDispatchMaxTimeAfter(maxDispatchTimeBean);
        // A server value replaces the 300-second default only if it converts to a number above
        // zero; for example a value of 180 gives a three-minute countdown, while 0 keeps 300.
        mMaxDispatchTime = 5 * 60;
        if (maxDispatchTimeBean != null) {
            int maxTime = CoordinateParser.convert2Int(maxDispatchTimeBean.value);
            if (maxTime > 0) {
                mMaxDispatchTime = maxTime;
            }
        }
        // Reached even when the response bean is null, so the countdown always starts.
        startDispatchFlow();
    }

    /**
     * 开始调度页面的流程
     */

    private void startDispatchFlow() {
        long maxDispatchTime = mMaxDispatchTime;
        // Seconds to milliseconds, e.g. 300 becomes 300000.
        startDispatchCountDown(maxDispatchTime * 1000);

        // Only an order accepted for dispatch is polled; otherwise cancel type "20" is scheduled
        // for 15 seconds later, still subject to the success and canceling checks in
        // cancelRunnable.
        if (mOrderResult != null && mOrderResult.isDispatchSucess) {
            registerNearCars();
            pollDispatchOrder();
        } else {
            scheduleCancel("20", 15 * 1000);
        }
    }

    public void asySelectCar(){

    }

    private void startDispatchCountDown(long maxDispatchTime) {
        startCountDown(maxDispatchTime);
    }

    /**
     * Cancels with type "11" when the countdown runs out; this path does not check mSuccess or
     * mCanceling itself.
     */
    @Override
    public void onCountDownFinish() {
        // 用户等待超时，取消订单
        pendingCancelOrder("11");
    }

    /**
     * 定时轮询派单结果
     */
    private void pollDispatchOrder() {
        // A single poll: an order with content opens the trip, return code 110 schedules a delayed
        // cancel, and start and error are ignored, so the next poll comes from the ten-second tick
        // in reckonTime.
        ResultCallback<DispatchOrder> callback = new ResultCallback<DispatchOrder>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DispatchOrder beans) {
                handleOrder(beans);
            }

            @Override
            public void onFailure(int code) {
                // 派单失败
                delayCancelOrder();
            }

            @Override
            public void onError() {

            }

            void handleOrder(DispatchOrder order) {
                if (order != null) {
                    openDispatchedOrder(order);
                }
            }
        };
        requestDispatchOrder(callback);
    }

    /**
     * 请求派单结果
     */
    private void requestDispatchOrder(final ResultCallback<DispatchOrder> callback) {
        // Serves both the regular polls and the final check in pendingCancelOrder; only the
        // callback differs. mOrderResult must be non-null here because its orderNo is read without
        // a check.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("clientType", "0");

        params.put("orderNo", mOrderResult.orderNo);
        params.put("version", PaxApplication.preferences.getVersionName());
        PaxOk.post(ApiUrls.pollServicePostUrl()).params(params).execute(new JsonBeanCallback<DispatchOrder>(mView.getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAfter(DispatchOrder orderData, Exception e) {
                super.onAfter(orderData, e);
                // A null body reports onError here, because onSuccess does nothing for null data.
                if (orderData == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onSuccess(DispatchOrder orderData, Call call, Response response) {
                if (orderData != null) {
                    // Return code 0 with a nested order counts as assigned; 110 goes to onFailure,
                    // 120 goes to the order pool without touching the callback, and any other code
                    // is an error.
                    switch (orderData.returnCode) {
                        case 0:
                            // 调度中成功
                            if (orderData.order != null) {
                                // Copies the nested order's id, number and status to the top level
                                // and takes the service type from the local order result, since
                                // openDispatchedOrder reads only these top-level fields.
                                orderData.orderId = orderData.order.orderId;
                                orderData.orderNo = orderData.order.orderNo;
                                orderData.serviceTypeId = mOrderResult.serviceType;
                                orderData.status = orderData.order.status;
                                if (callback != null) {
                                    callback.onSuccess(orderData);
                                }
                            } else if (callback != null) {
                                callback.onError();
                            }
                            break;
                        case 110:
                            if (callback != null) {
                                callback.onFailure(orderData.returnCode);
                            }
                            break;
                        case 120:
                            // No callback method is called here, so a pendingCancelOrder caller
                            // neither opens an order nor dispatches its cancel type on this code.
                            skipToOrderPool();
                            break;
                        default:
                            if (callback != null) {
                                callback.onError();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 派单失败，延迟15s取消订单
     */
    private void delayCancelOrder() {
        // Type "19" after 15 seconds, leaving time for later polls to find an order before
        // cancelRunnable runs.
        scheduleCancel("19", 15 * 1000);
    }

    /**
     * Reads mCancelType when it fires, so if scheduleCancel ran twice both posted runs use the
     * latest type; it does nothing once an order is open or a cancel has begun.
     */
    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            if (!getSuccess() && !isCanceling()) {
                pendingCancelOrder(mCancelType);
            }
        }
    };
    /**
     * 延迟指定时间后按给定的方式取消订单
     */
    private void scheduleCancel(String cancelType, long time) {
        mCancelType = cancelType;
        // Posts the same runnable each time; removeCallbacksAndMessages in onDestroy clears all of
        // them.
        mHandler.postDelayed(cancelRunnable, time);
    }

    /**
     * 用户主动取消订单
     */
    @Override
    public void cancelOrder() {
        // User cancel uses type "12" and is ignored after success or while another cancel runs.
        if (!getSuccess() && !isCanceling()) {
            pendingCancelOrder("12");
        }
    }

    public void pendingCancelOrder(final String cancelType) {
        // Set before the request so delayed and user cancels triggered while it is in flight are
        // skipped.
        mCanceling = true;
        // Final check before cancelling: a progress dialog shows as the request starts, an order
        // already assigned on the server is opened instead, and a failure code or error falls
        // through to handleCancelType with the captured type.
        ResultCallback<DispatchOrder> callback = new ResultCallback<DispatchOrder>() {
            @Override
            public void onStart() {
                showPDialog(getString(R.string.home_dispatch_order_canceling));
            }

            @Override
            public void onSuccess(DispatchOrder beans) {
                handleOrder(beans);
            }

            @Override
            public void onFailure(int i) {
                handleCancelType(cancelType);
            }

            @Override
            public void onError() {
                handleCancelType(cancelType);
            }

            void handleOrder(DispatchOrder order) {
                if (order != null) {
                    openDispatchedOrder(order);
                }
            }
        };
        requestDispatchOrder(callback);
    }

    /**
     * 根据cancelType 进行取消订单的分发
     */
    private void handleCancelType(final String cancelType) {
         // Only type "15" takes the dialog-callback path that switches service type after
         // cancelling; every other type uses the single-argument base cancel.
         if ("15".equals(cancelType)) {
            // 切换服务类型
            cancelOrderWithDialog(cancelType);
        } else {
            // 其余cancelType
            cancelOrder(cancelType);
        }
    }

    private void cancelOrderWithDialog(final String cancelType) {
        // A result of any code closes the progress dialog and proceeds with the service switch; an
        // error only closes the dialog, leaving the page open.
        CancelOrderCallback callback = new CancelOrderCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, String message, String cancelType) {
                closePDialog();
                handleChangeDispatch();
            }

            @Override
            public void onError() {
                closePDialog();
            }
        };
        cancelOrder(cancelType, callback);
    }

    @Override
    public void cancelResult(int code, String message, String cancelType) {
        // Shows the server message, then leaves the page.
        mView.showTips(message);
        mView.closePage();
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public boolean isCanceling() {
        return mCanceling;
    }

    @Override
    public void fetchChangeDispatchInfo() {

        OkLocationInfo.LngLat origin = mOrderResult.beginLocation;
        OkLocationInfo.LngLat destination = mOrderResult.endLocation;
        // Without both ends no switch info is stored, so the switch prompt never appears.
        if (origin == null || destination == null) {
            return;
        }

        OrderNormalBean order = mOrderResult.orderBaseBean;
        // Falls back to an empty city id when the order bean is missing.
        String cityId = (order == null) ? "" : order.getCityId();

        HttpParams httpParams = new HttpParams();
        httpParams.put("car-vs", PaxApplication.preferences.getVersionName());
        httpParams.put("groupId", mOrderResult.groupIds);
        httpParams.put("origin.lng", origin.mLongitude);
        httpParams.put("origin.lat", origin.mLatitude);
        httpParams.put("destination.lng", destination.mLongitude);
        httpParams.put("destination.lat", destination.mLatitude);
        httpParams.put("coordType", "mars");
        httpParams.put("orderNo", mOrderResult.orderNo);
        httpParams.put("customerId", LoginManager.getCustomerId());
        httpParams.put("cityId", cityId);

        JsonBeanCallback<DispatchChangeResponse> callback = new JsonBeanCallback<DispatchChangeResponse>(getContext()) {
            @Override
            public void onSuccess(DispatchChangeResponse response, Call call, Response httpResponse) {
                if (response != null) {
                    // Stored for showChangeDispatchIfNeeded and handleChangeDispatch; a null
                    // response keeps any earlier info.
                    mDispatchChangeInfo = response.data;
                }
            }
        };
        PaxOk.post(ApiUrls.changeCarGroupUrl()).params(httpParams).execute(callback);

    }

    @Override
    protected void reckonTime(long timeS) {
        super.reckonTime(timeS);
        // Converts the tick from milliseconds to whole seconds, then polls when the value is
        // strictly between 0 and the max and a multiple of ten; with the 300-second default that
        // is ticks landing on 10, 20 … 290.
        long time = timeS / 1000;
        if (time > 0 && time < mMaxDispatchTime && time % 10 == 0) {
            Logger.i("DispatchPoll", String.valueOf(time));
            pollDispatchOrder();
        }

        // Runs on every tick, independent of the poll condition.
        showChangeDispatchIfNeeded(time);
    }

    /**
     * 显示切换服务类型的弹窗--如果条件满足的话
     */
    private void showChangeDispatchIfNeeded(long time) {
        // 是否需要弹窗
        if (mDispatchChangeInfo != null && 1 == mDispatchChangeInfo.reSwitch && !mAlreadyShowChangeDispatchDialog) {
            // Exact equality, so a tick sequence that skips triggerTime never shows the prompt;
            // the flag then limits it to one showing per presenter.
            if (time == mDispatchChangeInfo.triggerTime) {
                mView.showChangeDispatchDialog(mDispatchChangeInfo.content, mDispatchChangeInfo.butContent);
                mAlreadyShowChangeDispatchDialog = true;
            }
        }
    }

    @Override
    public void confirmChangeDispatch() {
        // Confirming the switch cancels with type "15" so the order can be resubmitted afterwards,
        // unless it already succeeded or a cancel is running.
        if (!getSuccess() && !isCanceling()) {
            pendingCancelOrder("15");
        }
    }

    @Override
    protected void cutDownTime(long downTime) {
        if (mAsySelectResponse != null && mAsySelectResponse.isSlope){
            // Shows the slope layout only on the tick whose value equals the configured time.
            if (downTime == mAsySelectResponse.time){
                mView.showSlopLayout(mAsySelectResponse.message);
            }
        }
    }

    /**
     * 切换服务类型
     */
    private void handleChangeDispatch() {
        if (mDispatchChangeInfo != null && mOrderResult != null && mOrderResult.orderBaseBean != null) {
            // 没有组ID，切到打车
            String groupId = mDispatchChangeInfo.groupId;
            // Group id "0" leads to taxi: serviceType 1 checks service id 35, 2 checks 36 and any
            // other type checks 0, in the order's city.
            if ("0".equals(groupId)) {
                String cityCode = mOrderResult.orderBaseBean.getCityId();
                int serviceTypeTag = mOrderResult.serviceType;
                int checkService = 0;
                if (1 == serviceTypeTag) {
                    checkService = 35;
                } else if (2 == serviceTypeTag) {
                    checkService = 36;
                }
                boolean check = CityQuery.hasServiceTypeById(cityCode, checkService);
                Logger.i("ChangeDispatch", "" + "open taxi= " + check);
                // Opens taxi allocation if the city offers that service; otherwise shows a tip and
                // closes the page.
                if (check) {
                    startTaxiAllocation(mOrderResult.orderBaseBean);
                } else {
                    showToast(R.string.home_change_dispatch_tips_taxi_close);
                    mView.closePage();
                }
            } else {
                // Otherwise resubmits the same order bean with the new group id, price and price
                // id; any exception, such as a missing car type, is only logged and the page stays
                // open.
                try {
                    OrderNormalBean orderBean = mOrderResult.orderBaseBean;
                    orderBean.getCarType().groupId = mDispatchChangeInfo.groupId;
                    orderBean.setPrice(mDispatchChangeInfo.price);
                    orderBean.setPriceId(mDispatchChangeInfo.priceId);
                    mOrderSubmitPresenter.submitOrder(orderBean);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

            }
        }
    }

    private void startTaxiAllocation(OrderBaseBean order) {
        if (order != null) {
            TaxiOrderBean taxiBean = new TaxiOrderBean();
            // Copies booking date, city, rider and current location into a taxi order; points are
            // written as longitude then latitude, so 116.4 and 39.9 become "116.4,39.9".
            taxiBean.bookingDate = DateUtils.formatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss");
            taxiBean.cityId = order.getCityId();
            taxiBean.dispatch = "0";
            SelectContact passengerBean = order.getSelectContact();
            if (passengerBean != null) {
                taxiBean.riderUserName = passengerBean.name;
                taxiBean.riderUserPhone = passengerBean.phone;
            }

            OkLocationInfo location = order.getMyLocation();
            if (location != null && location.getLngLat() != null) {
                OkLocationInfo.LngLat myLocation = location.getLngLat();
                taxiBean.currAddr = location.getAddress();
                taxiBean.currPoint = myLocation.mLongitude + "," + myLocation.mLatitude;
            }

            PoiInfoBean source = order.getBeginLocation();
            PoiInfoBean destination = order.getEndLocation();
            // Start and end details are filled only when the POI and its location exist; otherwise
            // those taxi fields stay unset.
            if (source != null && source.location != null) {
                taxiBean.lngLat = source.location;
                taxiBean.bookingStartPoint = source.location.mLongitude + "," + source.location.mLatitude;
                taxiBean.bookingStartCity = source.city;
                taxiBean.bookingStartName = source.name;
                taxiBean.bookingStartAddr = source.address;

            }
            if (destination != null && destination.location != null) {
                taxiBean.bookingEndPoint = destination.location.mLongitude + "," + destination.location.mLatitude;
                taxiBean.bookingEndCity = destination.city;
                taxiBean.bookingEndName = destination.name;
                taxiBean.bookingEndAddr = destination.address;
            }
            // Marks the taxi order as coming from a service switch before opening allocation and
            // closing this page.
            taxiBean.isChangeDispatch = true;

            TaxiOrderAllocatedActivity.start(getContext(), taxiBean);
            mView.closePage();
        }
    }

    @Override
    public void resetDispatchLogic(OrderResult normalBean) {
        // Restarts waiting for a new order: clears the cancel flag, swaps the order and restarts
        // the countdown with the max time already known, without fetching it again.
        mCanceling = false;
        mOrderResult = normalBean;
        stopCountDown();
        startDispatchCountDown(mMaxDispatchTime * 1000);
        asySelectCar();
    }

    @Override
    protected void onAllocatedOrderResult(DispatchOrderResponse orderResponse) {
        super.onAllocatedOrderResult(orderResponse);
        // Closes any switch dialog and stops the countdown; otherDrivers chooses between offering
        // other drivers and a plain tip, and the page closes either way.
        mView.dismissChangeDispatchDialog();
        stopCountDown();
        if (mOrderResult.otherDrivers) {
            mView.notifyChooseOtherDriver(mOrderResult);
        } else {
            mView.showTips(orderResponse.content);
        }
        mView.closePage();
    }

    private void openDispatchedOrder(DispatchOrder orderResponse) {
        // Only the first order reported opens a page; later polls or the cancel-time check do
        // nothing.
        if (!mSuccess) {
            DispatchOrderEvent event = new DispatchOrderEvent(orderResponse.serviceTypeId, mOrderResult);
            EventBus.getDefault().post(event);
            mSuccess = true;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Stops both timers so no timeout cancel fires after success.
            stopCountDown();
            // Service types 15 to 18 open the unique-line success page; any other opens the
            // current-trip page, both given the order number and id.
            if (orderResponse.serviceTypeId == 15 || orderResponse.serviceTypeId == 16 || orderResponse.serviceTypeId == 17 || orderResponse.serviceTypeId == 18) {
                UniqueLineOrderSucActivity.start(mView.getContext(), orderResponse.orderNo, orderResponse.orderId, true, orderResponse.serviceTypeId);

            } else {
                Logger.i("CurrentTrip", "DispatchNormalOrderPresenter");
                // 进入当前行程
                CurrentTripActivty.start(mView.getContext(), orderResponse.serviceTypeId, orderResponse.orderId, orderResponse.orderNo, true);
            }
        }
    }

    @Override
    public void onNormalOrderBinding() {
        // Polls at once on binding rather than waiting for the next ten-second tick.
        pollDispatchOrder();
    }
}
