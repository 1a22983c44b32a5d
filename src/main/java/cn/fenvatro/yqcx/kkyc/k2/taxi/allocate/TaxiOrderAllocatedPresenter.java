/*
 * Drives the screen shown while a taxi order waits for a driver. A countdown, repeated status
 * polls and socket pushes each watch for the driver assignment, and whichever reports it first
 * opens the trip page. onCreate registers with EventBus, whose sticky SocketConfig event opens the
 * socket and attaches the push adapter; onDestroy stops the timer, unregisters and detaches the
 * adapter. mOrderId is the key for every request and is replaced when the order is placed again or
 * the server returns a new order. When the countdown ends, the presenter either offers to continue
 * dispatching or, once, offers a switch to a special car using data fetched earlier.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.CancelBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.exception.ServerException;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.data.TaxiCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.HttpUtils2;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketConfig;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaxiOrderAllocatedPresenter extends AbsPresenter<TaxiOrderAllocatedContract.TaxiOrderAllocatedView> {

    /**
     * Milliseconds per second, used to turn the dispatch duration into milliseconds and elapsed
     * milliseconds back into whole seconds.
     */
    public static final int UNIT_MILLISECOND = 1000;
    private String mOrderId; // 订单ID，如果有值，就取消订单用
    /**
     * Sent as dispatchCostAmount and copied onto every trip bean handed to the trip page.
     */
    private String mDispatch; // 加价费用
    private OrderCountdownTimer mCountdownTimer;
    /**
     * Starts true and is cleared the first time the countdown ends with the special-car dialog, so
     * every later expiry falls through to the continue-order prompt.
     */
    private boolean isFirst = true;
    private int mServiceType; // 服务类型
    /**
     * Set by the first call to startTripPage; it keeps the push, poll, cancel and continue paths
     * from opening the trip page more than once.
     */
    private boolean mIsJump;

    private IConnectionManager mConnectionManager;
    private SelectContact mSelectContact;
    /**
     * Zero or a negative value falls back to 300 seconds in startCountdown.
     */
    private int mDispatchTime = 0; // 派单倒计时时长
    /**
     * Filled only by a successful requestTaxiTransferSpecialCar; while it is null, onFinish shows
     * the continue-order prompt.
     */
    private TransferSpecialCarBean mTransferSpecialCarBean;
    /**
     * The original booking; the cancel path copies its addresses and points into the trip bean,
     * and closes the page when it is null.
     */
    private TaxiOrderBean mTaxiOrderBean;

    /**
     * Receives socket messages once onSocketConnect registers it; each message is parsed once for
     * its command and again for its body, and commands other than the two below are ignored.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // Both handled commands read the body through parseBody and skip a null body.
            switch (AbsSocketResponse.parse(data).getCmd()) {
                case 501: // 附近车辆
                    JsonElement jsonElement = AbsSocketResponse.parseBody(data);
                    if (jsonElement != null) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // A null or missing "driverList" reaches nearbyCarInfo as null, which does
                        // nothing with it.
                        JsonElement driverList = jsonObject.get("driverList");
                        JsonArray jsonArray = (driverList == null || driverList.isJsonNull()) ? null : driverList.getAsJsonArray();
                        nearbyCarInfo(jsonArray);
                    }
                    break;
                case 503: // 派单
                    JsonElement element = AbsSocketResponse.parseBody(data);
                    if (element != null) {
                        JsonObject jsonObject = element.getAsJsonObject();
                        handleDispatchPush(jsonObject);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * A null taxiOrderBean leaves the contact null and the dispatch time 0, so the countdown uses
     * the 300 second default.
     */
    public TaxiOrderAllocatedPresenter(@NonNull TaxiOrderAllocatedContract.TaxiOrderAllocatedView view
            , String orderId, String dispatch, int serviceType, TaxiOrderBean taxiOrderBean) {
        super(view);
        mOrderId = orderId;
        mDispatch = dispatch;
        mServiceType = serviceType;
        mSelectContact = taxiOrderBean == null ? null : taxiOrderBean.selectContact;
        mDispatchTime = taxiOrderBean == null ? 0 : taxiOrderBean.dispatchTime;
        mTaxiOrderBean = taxiOrderBean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here delivers any sticky SocketConfig that was already posted straight to
        // onSocketConnect, so the socket listener can attach during onCreate.
        EventBus.getDefault().register(this);
    }

    // 继续调度
    public void continueOrderAllocated() {
        // Asks the server to keep dispatching the current order with the same surcharge; on code 0
        // it restarts the countdown before checking whether the server created a new order or
        // already assigned one.
        PaxOk.post(ApiUrls.CONTINUE_ORDER)
                .params("orderId", mOrderId)
                .params("dispatchCostAmount", mDispatch)
                .execute(new JsonCallback<BaseBean<TaxiOrderBean>>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(BaseBean<TaxiOrderBean> taxiOrderBeanBaseBean, Call call, Response response) {
                if (taxiOrderBeanBaseBean != null) {
                    int code = taxiOrderBeanBaseBean.code;
                    if (code == 0) {
                        startCountdown();
                        TaxiOrderBean taxiOrderBean = taxiOrderBeanBaseBean.data;
                        handleAllocatedOrder(taxiOrderBean);
                    } else if (code == 100001) {
                        TokenInvalidDialogActivity.show(getContext());
                    } else {
                        showToast(taxiOrderBeanBaseBean.msg);
                        mView.closePage();
                    }
                } else {
                    showToast(R.string.tip_place_order_failed);
                    mView.closePage();
                }
            }

            @Override
            public void onAfter(BaseBean<TaxiOrderBean> taxiOrderBeanBaseBean, Exception e) {
                super.onAfter(taxiOrderBeanBaseBean, e);
                // Shows the failure toast when no body was parsed.
                if (taxiOrderBeanBaseBean == null) {
                    showToast(R.string.tip_place_order_failed);
                }
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrderAllocated() {
        // With no order id, nothing is sent and the view gets no callback.
        if (!TextUtils.isEmpty(mOrderId)) {
            PaxOk.post(ApiUrls.CANCEL_ORDER)
                    .params("orderId", mOrderId)
                    .execute(new JsonCallback<BaseBean<CancelBean>>(getContext()) {

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog();
                }

                @Override
                public void onSuccess(BaseBean<CancelBean> cancelBeanBaseBean, Call call, Response response) {
                    if (cancelBeanBaseBean == null) {
                        showToast(R.string.tip_allocated_order_failed);
                    } else {
                        int code = cancelBeanBaseBean.code;
                        // Stopping the timer before notifying the view keeps later ticks from
                        // polling a cancelled order.
                        if (code == 0) {
                            stopCountdown();
                            mView.cancelSuccess(cancelBeanBaseBean.msg);
                        } else if (code == 200041) {
                            // 订单已派单成功
                            if (cancelBeanBaseBean.data == null) {
                                showToast(R.string.service_exception);
                            } else if (mTaxiOrderBean == null) {
                                mView.closePage();
                            } else {
                                // Status and order id come from the cancel response, while the
                                // booking date, addresses and points come from the original
                                // booking.
                                TaxiAllocOrderBean taxiAllocOrderBean = new TaxiAllocOrderBean();
                                taxiAllocOrderBean.status = cancelBeanBaseBean.data.status;
                                taxiAllocOrderBean.bookingDate = mTaxiOrderBean.bookingDate;
                                taxiAllocOrderBean.bookingStartAddr = mTaxiOrderBean.bookingStartAddr;
                                taxiAllocOrderBean.bookingStartPoint = mTaxiOrderBean.bookingStartPoint;
                                taxiAllocOrderBean.bookingEndAddr = mTaxiOrderBean.bookingEndAddr;
                                taxiAllocOrderBean.bookingEndPoint = mTaxiOrderBean.bookingEndPoint;
                                taxiAllocOrderBean.orderId = cancelBeanBaseBean.data.orderId;
                                taxiAllocOrderBean.dispatchCostAmount = mDispatch;
                                showToast(R.string.taxi_alloc_order_success);
                                EventBus.getDefault().post(new DispatchOrderEvent(mServiceType));
                                mView.dismissDialog();
                                startTripPage(taxiAllocOrderBean);
                            }
                        } else if (code == 100001) {
                            TokenInvalidDialogActivity.show(getContext());
                        } else {
                            showToast(cancelBeanBaseBean.msg);
                        }
                    }
                }

                @Override
                public void onAfter(BaseBean<CancelBean> cancelBeanBaseBean, Exception e) {
                    super.onAfter(cancelBeanBaseBean, e);
                    if (cancelBeanBaseBean == null) {
                        showToast(R.string.tip_allocated_order_failed);
                    }
                    // Closes the progress dialog opened in onBefore.
                    closePDialog();
                }
            });
        }
    }

    /**
     * Submits the booking again as a new order; on success the returned id replaces mOrderId so
     * later cancel, poll and continue requests target the new order, then a fresh countdown
     * starts.
     */
    public void againPlaceOrder(TaxiOrderBean taxiOrderBean) {
        HttpParams params = buildHttpParams(taxiOrderBean);
        // A null booking yields no params, so the page closes without a request.
        if (params == null) {
            mView.closePage();
        } else {
            HttpUtils2.post(ApiUrls.PLACE_ORDER, params, new JsonCallback<BaseBean<TaxiOrderBean>>(getContext()) {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog();
                }

                @Override
                public void onSuccess(BaseBean<TaxiOrderBean> bean, Call call, Response response) {
                    if (bean != null) {
                        int code = bean.code;
                        if (code == 0) {
                            TaxiOrderBean taxiOrderBean = bean.data;
                            // If the response has no data the old id is kept, but the countdown
                            // still restarts.
                            if (taxiOrderBean != null) {
                                mOrderId = taxiOrderBean.orderId;
                            }
                            startCountdown();
                        } else if (code == 100001) {
                            TokenInvalidDialogActivity.show(getContext());
                        } else {
                            showToast(bean.msg);
                        }
                    } else {
                        showToast(R.string.home_change_dispatch_tips_failed);
                    }
                }

                @Override
                public void onServerError(ServerException e) {
                    super.onServerError(e);
                    showToast(e.getMessage());
                }

                @Override
                public void onAfter(BaseBean<TaxiOrderBean> bean, Exception e) {
                    super.onAfter(bean, e);
                    closePDialog();
                    if (bean == null) {
                        showToast(R.string.home_change_dispatch_tips_failed);
                    }
                }
            });
        }
    }

    /**
     * Maps booking fields onto request keys, some under different names (bookingStartAddress from
     * bookingStartAddr, bookingCurrentPoint from currPoint); it returns null only for a null
     * booking.
     */
    private HttpParams buildHttpParams(TaxiOrderBean taxiOrderBean) {
        HttpParams params = null;
        if (taxiOrderBean != null) {
            params = new HttpParams();
            params.put("bookingDate", taxiOrderBean.bookingDate);
            params.put("bookingStartCity", taxiOrderBean.bookingStartCity);
            params.put("bookingStartName", taxiOrderBean.bookingStartName);
            params.put("bookingStartAddress", taxiOrderBean.bookingStartAddr);
            params.put("bookingStartPoint", taxiOrderBean.bookingStartPoint);
            params.put("bookingEndCity", taxiOrderBean.bookingEndCity);
            params.put("bookingEndName", taxiOrderBean.bookingEndName);
            params.put("bookingEndAddress", taxiOrderBean.bookingEndAddr);
            params.put("bookingEndPoint", taxiOrderBean.bookingEndPoint);
            params.put("bookingCurrentAddr", taxiOrderBean.currAddr);
            params.put("bookingCurrentPoint", taxiOrderBean.currPoint);
            params.put("cityId", taxiOrderBean.cityId);
            params.put("dispatchCostAmount", taxiOrderBean.dispatch);
            // Sent as a fixed "0" rather than taken from the booking.
            params.put("estimatedAmount", "0");
            params.put("riderUserName", taxiOrderBean.riderUserName);
            params.put("riderUserPhone", taxiOrderBean.riderUserPhone);
        }
        return params;
    }

    /**
     * When newOrder is true the server made a new order, so only its id is adopted and waiting
     * goes on with the countdown the caller just restarted. Otherwise a driver is already
     * assigned, so the order data and current surcharge are copied into a trip bean and the trip
     * page opens.
     */
    private void handleAllocatedOrder(TaxiOrderBean taxiOrderBean) {
        if (taxiOrderBean != null) {
            if (taxiOrderBean.newOrder) {
                mOrderId = taxiOrderBean.orderId;
            } else {
                TaxiAllocOrderBean taxiAllocOrderBean = new TaxiAllocOrderBean();
                taxiAllocOrderBean.status = taxiOrderBean.status;
                taxiAllocOrderBean.bookingDate = taxiOrderBean.bookingDate;
                taxiAllocOrderBean.bookingStartAddr = taxiOrderBean.bookingStartAddr;
                taxiAllocOrderBean.bookingStartPoint = taxiOrderBean.bookingStartPoint;
                taxiAllocOrderBean.bookingEndAddr = taxiOrderBean.bookingEndAddr;
                taxiAllocOrderBean.bookingEndPoint = taxiOrderBean.bookingEndPoint;
                taxiAllocOrderBean.orderId = taxiOrderBean.orderId;
                taxiAllocOrderBean.dispatchCostAmount = mDispatch;
                showToast(R.string.taxi_alloc_order_success);
                EventBus.getDefault().post(new DispatchOrderEvent(mServiceType));
                mView.dismissDialog();
                startTripPage(taxiAllocOrderBean);
            }
        }
    }

    public void startCountdown() {
        // Seconds times 1000: mDispatchTime 0 gives 300 * 1000 = 300000 ms, and mDispatchTime 120
        // gives 120000 ms; ticks come every 1000 ms.
        long durationMillis = (mDispatchTime <= 0 ? 300 : mDispatchTime) * UNIT_MILLISECOND;
        if (mCountdownTimer != null) {
            mCountdownTimer = null;
        }
        mCountdownTimer = new OrderCountdownTimer(durationMillis, 1000);
        mCountdownTimer.start();
        Logger.d("TaxiTest", "我开始计时了哈");
    }

    /**
     * Does nothing when no timer is running; it is called on cancel, dispatch push, successful
     * poll and destroy.
     */
    public void stopCountdown() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer first keeps ticks from calling the view or polling after the page is
        // gone; unregistering from EventBus then stops new socket configs before the receiver is
        // detached.
        stopCountdown();
        EventBus.getDefault().unregister(this);
        releaseSocket();
    }

    /**
     * 处理派单的返回的通知
     */
    private void handleDispatchPush(JsonObject jsonObject) {
        if (jsonObject != null) {
            TaxiAllocOrderBean taxiAllocOrderBean = null;
            try {
                taxiAllocOrderBean = JsonUtils.fromJson(jsonObject, TaxiAllocOrderBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(e.getMessage());
            }
            if (taxiAllocOrderBean != null) {
                showToast(R.string.taxi_alloc_order_success);
                stopCountdown();
                taxiAllocOrderBean.dispatchCostAmount = mDispatch;
                EventBus.getDefault().post(new DispatchOrderEvent(mServiceType));
                mView.dismissDialog();
                startTripPage(taxiAllocOrderBean);
            }
        }
    }

    // 展示附近车辆列表中第一辆车的位置
    public void nearbyCarInfo(JsonArray jsonArray) {
        // An empty or null list leaves the map as it was.
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }
        JsonObject jsonObj = jsonArray.get(0).getAsJsonObject();
        TaxiCarBean taxiCarInfoBean = JsonUtils.fromJson(jsonObj, TaxiCarBean.class);
        // Longitude comes first in the LngLat constructor.
        OkLocationInfo.LngLat lngLat = new OkLocationInfo.LngLat(taxiCarInfoBean.lon, taxiCarInfoBean.lat);
        mView.showNearbyCarLngLat(lngLat);
    }

    /**
     * Sticky, so a SocketConfig posted before this presenter registered is still delivered; it
     * opens the connection from the config and attaches mSocketActionAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConfig socketConfig) {
        mConnectionManager = OkSocket.open(socketConfig.getConnectionInfo(),
                socketConfig.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    /**
     * Only detaches the adapter; priority orders this handler among other subscribers to
     * SocketDisconnectEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        releaseSocket();
    }

    private void releaseSocket() {
        // Unregisters only this presenter's adapter and drops the reference without closing the
        // connection; the null check makes a second call a no-op.
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    // 查询出租车转专车信息
    public void requestTaxiTransferSpecialCar(String tagId) {
        PaxOk.post(ApiUrls.TAXI_TRANSFER_SPECIAL_CAR)
                .params("orderId", mOrderId)
                .execute(new JsonCallback<BaseBean<TransferSpecialCarBean>>(getContext()) {
            @Override
            public void onSuccess(BaseBean<TransferSpecialCarBean> transferSpecialCarBeanBaseBean, Call call, Response response) {
                if (transferSpecialCarBeanBaseBean != null) {
                    if (transferSpecialCarBeanBaseBean.code == 0) {
                        if (transferSpecialCarBeanBaseBean.data != null) {
                            mTransferSpecialCarBean = transferSpecialCarBeanBaseBean.data;
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts up elapsed seconds for the view and triggers status polls; it keeps the duration
     * because ticks report only the time remaining.
     */
    private class OrderCountdownTimer extends CountDownTimer {

        private long durationMillis;

        OrderCountdownTimer(long durationMillis, long countDownInterval) {
            super(durationMillis, countDownInterval);
            this.durationMillis = durationMillis;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed whole seconds: with 300000 ms in total and 289400 ms left, (300000 - 289400)
            // / 1000 = 10.
            long second = (durationMillis - millisUntilFinished) / UNIT_MILLISECOND;
            mView.updateCountdown(ResourceUtils.getString(R.string.taxi_format_second, second));
            // 每 10 秒查询一次派单状态
            if (second > 0 && second < durationMillis / UNIT_MILLISECOND && second % 10 == 0) {
                Logger.i("DispatchPoll", String.valueOf(second));
                pollDispatchStatus();
            }
        }

        @Override
        public void onFinish() {
            // 倒计时结束
            if (shouldShowContinueOrder()) {
                mView.showContinueOrder();
            } else {
                isFirst = false;
                mView.showTaxiTransferSpecialCarDialog(mTransferSpecialCarBean);
            }
        }
    }

    /**
     * Polls by mOrderId; a response without a body or data is ignored, so the next qualifying tick
     * polls again.
     */
    private void pollDispatchStatus() {
        PaxOk.post(ApiUrls.QUERY_STATUS)
                .params("orderId", mOrderId)
                .execute(new JsonCallback<BaseBean<TaxiAllocOrderBean>>(getContext()) {
            @Override
            public void onSuccess(BaseBean<TaxiAllocOrderBean> taxiAllocOrderBeanBaseBean, Call call, Response response) {
                if (taxiAllocOrderBeanBaseBean == null || taxiAllocOrderBeanBaseBean.data == null) {
                    return;
                }
                int status = taxiAllocOrderBeanBaseBean.data.status;
                // A status from 20 up to 59 is handled as assigned: the response's order id is
                // overwritten with mOrderId, then the same stop-and-open steps run as for a push.
                // Exactly 60 closes the page, and any other status keeps waiting.
                if (status >= 20 && status < 60) {
                    TaxiAllocOrderBean taxiOrderBean = taxiAllocOrderBeanBaseBean.data;
                    showToast(R.string.taxi_alloc_order_success);
                    stopCountdown();
                    taxiOrderBean.orderId = mOrderId;
                    taxiOrderBean.dispatchCostAmount = mDispatch;
                    EventBus.getDefault().post(new DispatchOrderEvent(mServiceType));
                    mView.dismissDialog();
                    startTripPage(taxiOrderBean);
                } else if (status == 60) {
                    mView.closePage();
                }
            }
        });
    }

    /**
     * The first caller wins; later calls during this presenter's life are ignored even if they
     * carry different data.
     */
    private void startTripPage(TaxiAllocOrderBean taxiAllocOrderBean) {
        if (!mIsJump) {
            TaxiCurrentTripActivity.start(getContext(), taxiAllocOrderBean, mServiceType, true, 1005);
            mIsJump = true;
        }
    }

    /**
     * Example: with isFirst true, a bean whose reSwitch is "1", service type 1 and no contact,
     * this returns false and the transfer dialog shows; on the next expiry isFirst is false, so it
     * returns true.
     */
    private boolean shouldShowContinueOrder() {
        return !isFirst || mTransferSpecialCarBean == null || "0".equals(mTransferSpecialCarBean.reSwitch)
                || mServiceType == 2
                || (mSelectContact != null && !mSelectContact.isMe); // 非本人用车
    }
}
