/*
 * Runs the waiting screen after a ride order is placed, until a driver is assigned, the wait runs
 * out or the order is cancelled; service type 10 is treated as a multi-order and uses its own
 * status request. fetchData loads the maximum wait, and then the asynchronous car selection
 * request starts the countdown and the first status poll. Each countdown tick polls every ten
 * seconds and may show the change-dispatch dialog or the slope hint. Every cancel path goes
 * through pendingCancelOrder, which sets mCanceling and polls one last time, so an order
 * dispatched in the meantime still succeeds instead of being cancelled. mSuccess makes sure the
 * success page is opened only once.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.AsySelectResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchChangeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.MultiPullOrderInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays.SeveralOrderSuccessActivity;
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

/**
 * 普通订单派单逻辑类
 */
public class DispatchNormalOrderPresenter extends DispatchPresenter<DispatchContract.View2> {

    public static final String TAG = DispatchNormalOrderPresenter.class.getSimpleName();

    /**
     * 派单超时时间，超时后会下单失败
     */
    private long mMaxDispatchTime;
    /**
     * Set by pendingCancelOrder and onDestroy and cleared only by resetDispatchLogic; while true,
     * the delayed cancel, the user cancel and the change-dispatch confirmation do nothing.
     */
    private boolean mCanceling;
    /**
     * Set once the first dispatch or multi-order success is handled; it is never cleared, so later
     * poll results cannot open a second page.
     */
    private boolean mSuccess;
    /**
     * Change-dispatch offer from the server; it stays null for multi-orders, missing locations or
     * a null response, and then the dialog and the resubmission are both skipped.
     */
    private DispatchChangeResponse.DataResponse mDispatchChangeInfo;
    /**
     * Shares this presenter's view and is used only to resubmit the order with the offered car
     * group.
     */
    private OrderSubmitPresenter mOrderSubmitPresenter;
    /**
     * Makes the change-dispatch dialog show at most once; resetDispatchLogic does not clear it.
     */
    private boolean mAlreadyShowChangeDispatchDialog = false;

    /**
     * Kept only for a successful selection (return code 0); cutDownTime reads its slope settings
     * on each tick.
     */
    private AsySelectResponse mAsySelectResponse;

    /**
     * The view must be non-null because the submit presenter and every request callback take their
     * context from it.
     */
    public DispatchNormalOrderPresenter(@NonNull DispatchContract.View2 view, OrderResult orderResult) {
        super(view, orderResult);
        mOrderSubmitPresenter = new OrderSubmitPresenter(mView);
    }

    /**
     * Setting mCanceling and removing every handler message drops any 15-second delayed cancel
     * that is still queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCanceling = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Multi-orders never fetch change-dispatch info, so the change-dispatch dialog cannot appear
     * for them.
     */
    @Override
    public void fetchData() {
        fetchDispatchMaxTime();

        if(mOrderResult.serviceType != 10)
        {
            fetchChangeDispatchInfo();
        }
    }

    @Override
    protected void fetchDispatchMaxTimeAfter(DispatchTimeResponse.DataBean time) {
        super.fetchDispatchMaxTimeAfter(time);
        // The wait limit is in seconds and is multiplied by 1000 for the countdown. A server value
        // that parses to 180 gives a 180-second wait, while a value that parses to 0 or less keeps
        // the 300-second default. Car selection runs only after the limit is known, because its
        // success handler starts the countdown.
        mMaxDispatchTime = 300;   //默认300秒
        if (time != null) {
            int waitTime = CoordinateParser.convert2Int(time.value);
            if (waitTime > 0) {
                mMaxDispatchTime = waitTime;
            }
        }

        // 异步选车
        asySelectCar ();
    }

    /**
     * 异步选车方法（提前选车，然后再轮询）
     */
    public void asySelectCar (){

        // With no order result no request is sent, so no countdown or polling ever starts.
        if(mOrderResult != null) {

            HttpParams params = new HttpParams();
            params.put("token", LoginManager.getToken());
            params.put("clientType", "0");
            params.put("orderId", mOrderResult.orderId);
            params.put("orderNo", mOrderResult.orderNo);
            params.put("groupIds", mOrderResult.groupIds);

            PaxOk.post(ApiUrls.asynSelectCarUrl()).params(params)
                    .execute(new JsonBeanCallback<AsySelectResponse>(mView.getContext()) {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter(AsySelectResponse result, Exception e) {
                            super.onAfter(result, e);
                        }

                        @Override
                        public void onSuccess(AsySelectResponse selectResponse, Call call, Response response) {

                            //这里设置下单倒计时,然后开始轮询

                            scheduleCountDown(mMaxDispatchTime * 1000);

                            // The countdown has already started before the return code is checked,
                            // so after a failed selection it keeps running next to the 15-second
                            // cancel with reason "20". Whichever cancel comes first sets
                            // mCanceling, and the delayed runnable then does nothing.
                            if (selectResponse != null && selectResponse.returnCode == 0) {   //成功
                                mAsySelectResponse = selectResponse;

                                // 注册附近车辆
                                registerNearCars ();

                                // This first poll happens right away, and reckonTime then repeats
                                // it every ten seconds.
                                if (mOrderResult != null && mOrderResult.serviceType == 10) {
                                    pollMultiOrder();
                                } else {
                                    pollDispatchOrder();
                                }
                            } else {   //选车异常或兜底

                                // alert tip
                                scheduleCancel("20", 15000);
                            }
                        }


                    });
        }

    }

    private void scheduleCountDown(long millis) {
            startCountDown(millis);
    }

    /**
     * Reason "11" is used only when the full wait runs out. This path does not check mSuccess or
     * mCanceling.
     */
    @Override
    public void onCountDownFinish() {
        pendingCancelOrder("11");
    }

    /**
     * 轮询派单结果
     */
    private void pollDispatchOrder() {
        // A failure is ignored here because the next ten-second tick polls again; only return code
        // 110 (no driver) schedules a cancel.
        requestDispatchOrder(new ResultCallback<DispatchOrder>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DispatchOrder dispatchOrder) {
                if (dispatchOrder != null) {
                    onDispatchOrderSuccess(dispatchOrder);
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int returnCode) {
                scheduleDriverNotFound();
            }
        });
    }

    /**
     * Used both by the regular poll and by the last check in pendingCancelOrder, which differ only
     * in the callback they pass. The app version is sent along with the order number.
     */
    private void requestDispatchOrder(final ResultCallback<DispatchOrder> callback) {

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("clientType", "0");
        params.put("orderNo", mOrderResult.orderNo);
        params.put("version", PaxApplication.preferences.getVersionName());        //添加APP版本号

        PaxOk.post(ApiUrls.pollServicePostUrl()).params(params)
                .execute(new JsonBeanCallback<DispatchOrder>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onAfter(DispatchOrder result, Exception e) {
                        super.onAfter(result, e);
                        // A null result from the request reports onFailure, which the
                        // pending-cancel callback turns into the actual cancel.
                        if (result == null && callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(final DispatchOrder dispatchOrder, Call call, Response response) {
                        if (dispatchOrder != null) {
                            // Return code 0 with an order is success, 110 means no driver, 120
                            // hands off to the order pool, and anything else is a plain failure.
                            // Code 0 with a null order is a plain failure too.
                            switch (dispatchOrder.returnCode) {
                                case 0:
                                    if (null != dispatchOrder.order) {
                                        // The order identity and status are copied from the nested
                                        // order onto the wrapper, so onDispatchOrderSuccess can
                                        // read them from one object. The service type comes from
                                        // the local order result, not from the response.
                                        dispatchOrder.orderId = dispatchOrder.order.orderId;
                                        dispatchOrder.orderNo = dispatchOrder.order.orderNo;
                                        dispatchOrder.serviceTypeId = mOrderResult.serviceType;
                                        dispatchOrder.status = dispatchOrder.order.status;
                                        if (callback != null) {
                                            callback.onSuccess(dispatchOrder);
                                        }
                                    } else if (callback != null) {
                                        callback.onFailure();
                                    }
                                    break;
                                case 110:
                                    if (callback != null) {
                                        callback.onError(dispatchOrder.returnCode);
                                    }
                                    break;
                                // Code 120 calls no callback, so neither success handling nor the
                                // pending cancel continues from here.
                                case 120:
                                    skipToOrderPool();
                                    break;
                                default:
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                            }
                        }
                    }
                });
    }



    /**
     * Same polling contract as pollDispatchOrder, applied to the multi-order status request.
     */
    private void pollMultiOrder() {
        requestMultiOrder(new ResultCallback<MultiPullOrderInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MultiPullOrderInfo orderInfo) {
                if (orderInfo != null) {
                    onMultiOrderSuccess(orderInfo);
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int returnCode) {
                scheduleDriverNotFound();
            }
        });
    }

    private void requestMultiOrder(final ResultCallback<MultiPullOrderInfo> callback) {

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // The multi-order number sent to the server is this order's orderNo.
        params.put("multiOrderNo", mOrderResult.orderNo);

        PaxOk.post(ApiUrls.queryMultiOrderStatusUrl()).params(params)
                .execute(new JsonBeanCallback<MultiPullOrderInfo>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onAfter(MultiPullOrderInfo result, Exception e) {
                        super.onAfter(result, e);
                        if (result == null && callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(final MultiPullOrderInfo orderInfo, Call call, Response response) {
                        if (orderInfo != null) {
                            // Unlike the normal request, code 0 passes the info through without
                            // checking any nested order, and the caller checks only that it is
                            // non-null.
                            switch (orderInfo.returnCode) {
                                case 0:
                                    if (callback != null) {
                                        callback.onSuccess(orderInfo);
                                    }
                                    break;
                                case 120:
                                    skipToOrderPool();
                                    break;
                                case 110:
                                    if (callback != null) {
                                        callback.onError(orderInfo.returnCode);
                                    }
                                    break;
                                default:
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Reason "19" marks a cancel because no driver was found; it fires only if the order is
     * neither successful nor already cancelling after 15 seconds.
     */
    private void scheduleDriverNotFound() {
        //15秒后取消
        scheduleCancel("19", 15000);
    }

    /**
     * One shared runnable reads mCancelType when it runs, so if two cancels are queued both runs
     * use the last type. The first run sets mCanceling through pendingCancelOrder, so the second
     * does nothing.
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
     * Each call posts the runnable again instead of replacing the earlier post, and onDestroy is
     * the only place that removes queued posts.
     */
    private void scheduleCancel(String cancelType, long delay) {
        mCancelType = cancelType;
        mHandler.postDelayed(cancelRunnable, delay);
    }

    /**
     * Reason "12" is the user's own cancel, and cancelResult then shows no failure tip.
     */
    @Override
    public void cancelOrder() {
        if (!getSuccess() && !isCanceling()) {
            pendingCancelOrder("12");
        }
    }

    /**
     * 开始流程取消订单
     * @param reason 取消原因
     */
    public void pendingCancelOrder(final String reason) {
        // Set before the request goes out so that queued cancels and repeated taps are ignored
        // during the final status check. Example: the user taps cancel, the last poll returns code
        // 0 with an order, and the trip page opens instead of the order being cancelled.
        mCanceling = true;
        //多订单处理
        if (mOrderResult != null && mOrderResult.serviceType == 10) {
            // The progress dialog is closed on a multi-order success here; on failure or code 110
            // it stays open while the cancel request runs.
            requestMultiOrder(new ResultCallback<MultiPullOrderInfo>() {
                @Override
                public void onStart() {
                    showPDialog(getString(R.string.home_dispatch_order_canceling));
                }

                @Override
                public void onSuccess(MultiPullOrderInfo orderInfo) {
                    if (orderInfo != null) {
                        closePDialog();
                        onMultiOrderSuccess(orderInfo);
                    }
                }

                @Override
                public void onFailure() {
                    cancelWithReason(reason);
                }

                @Override
                public void onError(int returnCode) {
                    cancelWithReason(reason);
                }
            });

        } else {
            // The normal-order branch leaves closing the progress dialog to later steps, for
            // example to cancelOrderWithCallback.
            requestDispatchOrder(new ResultCallback<DispatchOrder>() {
                @Override
                public void onStart() {
                    showPDialog(getString(R.string.home_dispatch_order_canceling));
                }

                @Override
                public void onSuccess(DispatchOrder dispatchOrder) {
                    if (dispatchOrder != null) {
                        onDispatchOrderSuccess(dispatchOrder);
                    }
                }

                @Override
                public void onFailure() {
                    cancelWithReason(reason);
                }

                @Override
                public void onError(int returnCode) {

                    cancelWithReason(reason);
                }
            });
        }
    }

    /**
     * 取消订单
     * @param reason 取消原因
     */
    private void cancelWithReason(String reason) {
        // Only reason "15", the confirmed change dispatch, needs the cancel result before it can
        // resubmit or switch to taxi; every other reason uses the plain cancel.
        if ("15".equals(reason)) {
            cancelOrderWithCallback(reason);
        } else {
            cancelOrder(reason);
        }
    }

    /**
     * 取消订单 带回调，在回调中做相应操作
     * @param reason 取消原因
     */
    private void cancelOrderWithCallback(String reason) {
        // handleChangeDispatch runs after a cancel result has been returned, whatever its status;
        // if the cancel request fails, the page stays open with the dialog closed.
        cancelOrder(reason, new CancelCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int status, String reason) {
                closePDialog();
                handleChangeDispatch();
            }

            @Override
            public void onFailure() {
                closePDialog();
            }
        });
    }

    /**
     * 取消订单结果
     * @param status 取消订单结果码
     * @param reason 取消原因
     */
    @Override
    public void cancelResult(int status, String reason) {
        // Status 0 is a completed cancel, and 113 shows the no-cancel tip. Every status closes the
        // page, but only status 0 can offer other drivers.
        switch (status) {
            case 0:
                // The no-driver tip or the offer of other drivers is skipped only for the user's
                // own cancel (reason "12").
                if (!reason.equals("12")) {
                    if (mOrderResult.otherDrivers) {
                        mView.notifyChooseOtherDriver(mOrderResult);
                    } else {
                        mView.showTips(getString(R.string.home_dispatch_order_fail_no_driver_nearby));
                    }
                }
                mView.closePage();
                break;
            case 113:
                mView.showTips(getString(R.string.home_dispatch_order_no_cancel));
                mView.closePage();
                break;
            default:
                if (!reason.equals("12")) {
                    mView.showTips(getString(R.string.home_dispatch_order_fail_no_driver_nearby));
                }
                mView.closePage();
                break;
        }
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public boolean isCanceling() {
        return mCanceling;
    }

    /**
     * Requires both the start and the end location, and sends an empty city id when there is no
     * order bean. Coordinates are marked as type "mars".
     */
    @Override
    public void fetchChangeDispatchInfo() {
        final OkLocationInfo.LngLat beginLocation = mOrderResult.beginLocation;
        final OkLocationInfo.LngLat endLocation = mOrderResult.endLocation;
        if (beginLocation == null || endLocation == null) return;
        OrderNormalBean orderBean = mOrderResult.orderBaseBean;
        String cityId = orderBean == null ? "" : orderBean.getCityId();
        HttpParams params = new HttpParams();
        //APP 包里版本号
        params.put("car-vs", PaxApplication.preferences.getVersionName());
        params.put("groupId", mOrderResult.groupIds);
        params.put("origin.lng", beginLocation.mLongitude);
        params.put("origin.lat", beginLocation.mLatitude);
        params.put("destination.lng", endLocation.mLongitude);
        params.put("destination.lat", endLocation.mLatitude);
        params.put("coordType", "mars");
        params.put("orderNo",mOrderResult.orderNo);
        params.put("customerId", LoginManager.getCustomerId());
        params.put("cityId", cityId);

        PaxOk.post(ApiUrls.changeCarGroupUrl()).params(params)
                .execute(new JsonBeanCallback<DispatchChangeResponse>(getContext()) {

                    @Override
                    public void onSuccess(DispatchChangeResponse changeResponse, Call call, Response response) {
                        if (changeResponse != null) {
                            // The data is stored for checkChangeDispatchTime and
                            // handleChangeDispatch; nothing is shown until a countdown tick
                            // reaches the trigger time.
                            mDispatchChangeInfo = changeResponse.data;
                        }
                    }
                });
    }

    /**
     * 时间倒计时回调方法
     * @param seconds 剩余毫秒数
     */
    @Override
    protected void reckonTime(long seconds) {
        super.reckonTime(seconds);
        // The time left arrives in milliseconds and integer division turns it into whole seconds.
        // With a 300-second limit, polls happen at 290, 280, … 10 seconds left. At 300 no poll is
        // sent because the first poll was already made, and at 0 none is sent because
        // onCountDownFinish takes over.
        seconds /= 1000;
        if (seconds > 0 && seconds < mMaxDispatchTime && seconds % 10 == 0) { //每10秒轮询一次
            Logger.i("DispatchPoll", seconds+"");
            if (mOrderResult != null && mOrderResult.serviceType == 10) {
                pollMultiOrder();
            } else {
                pollDispatchOrder();
            }
        }
        // The change-dispatch check runs on every tick, whether or not a poll was sent.
        checkChangeDispatchTime(seconds);
    }

    /**
     * 到达触发时间时弹出改派提示
     * @param seconds 剩余秒数
     */
    private void checkChangeDispatchTime(long seconds) {
        if (mDispatchChangeInfo != null) {
            // The dialog shows only when reSwitch is 1 and the whole seconds left equal
            // triggerTime exactly. Example: a triggerTime of 240 shows it once when 240 seconds
            // are left.
            if ((1 == mDispatchChangeInfo.reSwitch)&&(!mAlreadyShowChangeDispatchDialog)&&(seconds == mDispatchChangeInfo.triggerTime)) {
                mView.showChangeDispatchDialog(mDispatchChangeInfo.content, mDispatchChangeInfo.butContent);
                mAlreadyShowChangeDispatchDialog = true;
            }
        }
    }

    /**
     * 确认取消
     */
    @Override
    public void confirmChangeDispatch() {
        // Confirming a change dispatch first cancels the current order with reason "15"; the
        // resubmission follows in cancelOrderWithCallback.
        if (!getSuccess() && !isCanceling()) {
            pendingCancelOrder("15");
        }
    }

    /**
     * 直接下单发车
     */
    private void handleChangeDispatch() {
        // Without the change info or the original order bean there is nothing to resubmit, so the
        // page stays as it is.
        if (mDispatchChangeInfo == null || mOrderResult == null || mOrderResult.orderBaseBean == null) {
            return;
        }
        //改派车型为0时走打车
        if ("0".equals(mDispatchChangeInfo.groupId)) {
            String cityId = mOrderResult.orderBaseBean.getCityId();
            int type = 0;
            // Service type 1 is looked up as type 35 and service type 2 as type 36. Any other
            // service type is looked up as 0.
            if (1 == mOrderResult.serviceType) {
                type = 35;
            } else if (2 == mOrderResult.serviceType) {
                type = 36;
            }
            boolean hasTaxi = CityQuery.hasServiceTypeById(cityId, type);
            Logger.i("ChangeDispatch", "open taxi= "+hasTaxi);
            if (hasTaxi) {
                jumpToTaxiOrder(mOrderResult.orderBaseBean);
            } else {
                showToast(R.string.home_change_dispatch_tips_taxi_close);
                mView.closePage();
            }
        } else {
            try {
                OrderNormalBean orderBean = mOrderResult.orderBaseBean;
                // The original order bean is changed in place with the offered group, price and
                // price id, then submitted again. A null car type would throw an exception, and
                // the catch logs it instead of submitting.
                orderBean.getCarType().groupId = mDispatchChangeInfo.groupId;
                orderBean.setPrice(mDispatchChangeInfo.price);
                orderBean.setPriceId(mDispatchChangeInfo.priceId);
                mOrderSubmitPresenter.submitOrder(orderBean);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * 跳转打车流程
     * @param orderBase 网约车订单
     */
    private void jumpToTaxiOrder(OrderBaseBean orderBase) {
        // Copies the booking time, city, rider contact, current position and both endpoints from
        // the ride order into a taxi order. Each optional part is set only when it and its
        // location are present.
        if (orderBase != null) {
            TaxiOrderBean taxiOrder = new TaxiOrderBean();
            taxiOrder.bookingDate = DateUtils.formatDate(orderBase.getOrderDate(), "yyyy-MM-dd HH:mm:ss");
            taxiOrder.cityId = orderBase.getCityId();
            taxiOrder.dispatch = "0";
            SelectContact contact = orderBase.getSelectContact();
            if (contact != null) {
                taxiOrder.riderUserName = contact.name;
                taxiOrder.riderUserPhone = contact.phone;
            }
            OkLocationInfo myLocation = orderBase.getMyLocation();
            if (myLocation != null && myLocation.getLngLat() != null) {
                OkLocationInfo.LngLat lngLat = myLocation.getLngLat();
                taxiOrder.currAddr = myLocation.getAddress();
                // Points are written as "longitude,latitude" strings, here and for both endpoints
                // below.
                taxiOrder.currPoint = lngLat.mLongitude + "," + lngLat.mLatitude;
            }
            PoiInfoBean off = orderBase.getBeginLocation();
            PoiInfoBean dest = orderBase.getEndLocation();
            if (off != null && off.location != null) {
                taxiOrder.lngLat = off.location;
                taxiOrder.bookingStartPoint = off.location.mLongitude + "," + off.location.mLatitude;
                taxiOrder.bookingStartCity = off.city;
                taxiOrder.bookingStartName = off.name;
                taxiOrder.bookingStartAddr = off.address;
            }
            if (dest != null && dest.location != null) {
                taxiOrder.bookingEndPoint = dest.location.mLongitude + "," + dest.location.mLatitude;
                taxiOrder.bookingEndCity = dest.city;
                taxiOrder.bookingEndName = dest.name;
                taxiOrder.bookingEndAddr = dest.address;
            }
            // The taxi order is marked as a change dispatch before the taxi allocation screen
            // opens and this page closes.
            taxiOrder.isChangeDispatch = true;
            TaxiOrderAllocatedActivity.start(getContext(), taxiOrder);
            mView.closePage();
        }
    }

    /**
     * 重置派单信息
     * @param orderResult 订单信息
     */
    @Override
    public void resetDispatchLogic(OrderResult orderResult) {
        // Clears mCanceling and restarts the wait for the new order, using the limit already
        // loaded. mSuccess and the dialog flag stay as they were. asySelectCar starts the
        // countdown again when its request succeeds.
        mCanceling = false;
        mOrderResult = orderResult;
        stopCountDown();
        scheduleCountDown(mMaxDispatchTime * 1000);
        asySelectCar();
    }

    @Override
    protected void onAllocatedOrderResult(DispatchOrderResponse result) {
        super.onAllocatedOrderResult(result);
        mView.dismissChangeDispatchDialog();
        stopCountDown();
        if (mOrderResult.otherDrivers) {
            mView.notifyChooseOtherDriver(mOrderResult);
        } else {
            mView.showTips(result.content);
        }
        mView.closePage();
    }

    /**
     * 网约车派单处理
     * @param response 派单结果
     */
    private void onDispatchOrderSuccess(DispatchOrder response) {
        // The event is posted and the countdown is cancelled before navigation, and mSuccess turns
        // later polls into no-ops. Poll results that overlap, for example a tick poll and the last
        // check in pendingCancelOrder, therefore open only one page.
        if (!mSuccess) {
            DispatchOrderEvent event = new DispatchOrderEvent(response.serviceTypeId, mOrderResult);
            EventBus.getDefault().post(event);
            mSuccess = true;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            //判断服务类型跳转行程页面
            switch (response.serviceTypeId){
                // Service types 15 to 18 open the unique-line success page. Every other type opens
                // the current-trip page with the same order number and id.
                case 15:
                case 16:
                case 17:
                case 18:{
                    UniqueLineOrderSucActivity.start(mView.getContext(), response.orderNo, response.orderId, true,response.serviceTypeId);
                }
                    break;
                default:{
                    Logger.i("CurrentTrip", "DispatchNormalOrderPresenter");
                    CurrentTripActivty.start(mView.getContext(), response.serviceTypeId, response.orderId, response.orderNo, true);
                }
                    break;
            }
        }
    }

    /**
     * 多订单派单处理
     * @param response 派单结果
     */
    private void onMultiOrderSuccess(MultiPullOrderInfo response) {
        if (!mSuccess) {
            // The event always carries type 10. The success page gets the multi-order number from
            // the response and the order id from the local order result.
            DispatchOrderEvent event = new DispatchOrderEvent(10, mOrderResult);
            EventBus.getDefault().post(event);
            mSuccess = true;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            SeveralOrderSuccessActivity.start(getContext(), response.multyOrderNo,
                    mOrderResult.orderId, true);
        }
    }


    /**
     * Runs an immediate poll outside the ten-second schedule; any success still goes through the
     * mSuccess guard.
     */
    @Override
    public void onNormalOrderBinding() {
        pollDispatchOrder();
    }

    /**
     * Multi-order counterpart of onNormalOrderBinding, with the same single-success guard.
     */
    @Override
    public void onMultiOrderBinding() {
        pollMultiOrder();
    }

    @Override
    protected void cutDownTime(long seconds) {
        if(mAsySelectResponse != null) {
            // The slope hint shows only when the selection response asked for it and the tick
            // value equals its time exactly.
            if (mAsySelectResponse.isSlope && seconds == mAsySelectResponse.time) {
                // 斜坡提示规则
                mView.showSlopLayout(mAsySelectResponse.message);
            }
        }
    }
}
