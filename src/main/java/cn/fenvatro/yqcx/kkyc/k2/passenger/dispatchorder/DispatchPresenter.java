/*
 * Base presenter for the screen shown while an order waits for a driver: it listens on a socket
 * for pushed commands, runs a countdown, cancels the order over HTTP, and loads the maximum
 * dispatch time and cached ads. onCreate registers it on EventBus, and a sticky socket-connect
 * event then opens the connection and attaches the listener. That listener reads each message's
 * cmd and calls the matching hook; most hooks are empty here, and subclasses must supply
 * cancelResult and onCountDownFinish. onDestroy withdraws the nearby-car registration, drops the
 * listener, unregisters from EventBus and stops the timer.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.PollAdsDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.PollAds;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.OrderPoolActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data.OrderSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.xuhao.android.lib.activity.ActivityStack;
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
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DispatchPresenter<T extends DispatchContract.View2> extends AbsPresenter<T>
        implements DispatchContract.Presenter {

    /**
     * Milliseconds per second, used both as the countdown tick interval and to turn remaining
     * milliseconds into whole seconds.
     */
    public static final int UNIT_MILLISECOND = 1000;
    protected static final int MAX_DISPATCH_TIME = 300;
    protected static final int POLL_TIME = 10;
    String mCancelType;
    /**
     * Set when a socket-connect event arrives and cleared by disconnectSocket; each socket send in
     * this class checks it for null first.
     */
    IConnectionManager mConnectionManager;
    /**
     * Created on the main looper in the constructor, so runnables posted to it run on the UI
     * thread.
     */
    protected Handler mHandler;
    /**
     * The order being dispatched; cancelOrder and skipToOrderPool read its fields directly and
     * need it non-null, while registerNearCars and getMapCenter do nothing when it is null.
     */
    protected OrderResult mOrderResult;
    /**
     * Current countdown: startCountDown replaces it and stopCountDown cancels and clears it, so at
     * most one timer started through these methods is alive.
     */
    DispatchCountDownTimer mCountDownTimer;
    /**
     * Routes pushed socket messages by command code; messages that AbsSocketResponse.parse turns
     * into null are ignored, as are codes not listed below.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo connectionInfo, String action, OriginalData data) {
            SocketResponse response = AbsSocketResponse.parse(data);
            if (response != null) {
                int cmd = response.getCmd();
                switch (cmd) {
                    // Command 5001 takes the body's driverList array and passes it on only when it
                    // has entries, because onNearbyCarInfo reads the first element.
                    case 5001:
                        JsonElement bodyJsonStr = AbsSocketResponse.parseBody(data);
                        if (bodyJsonStr != null) {
                            JsonObject jsonObject = bodyJsonStr.getAsJsonObject();
                            JsonElement name = jsonObject.get("driverList");
                            if (name != null) {
                                JsonArray array = name.getAsJsonArray();
                                if (array.size() != 0) {
                                    onNearbyCarInfo(array);
                                }
                            }
                        }
                        break;
                    // Command 5003 calls onNormalOrderBinding whenever the body is a JSON object;
                    // a syntax error while building the bean is logged and does not stop that
                    // call.
                    case 5003:
                        bodyJsonStr = AbsSocketResponse.parseBody(data);
                        if (bodyJsonStr != null) {
                            JsonObject object = bodyJsonStr.getAsJsonObject();
                            if (object != null) {
                                OrderSuccessBean bean = null;
                                try {
                                    bean = JsonUtils.fromJson(object, OrderSuccessBean.class);
                                } catch (JsonSyntaxException e) {
                                    Logger.e(e.getMessage());
                                }
                                onNormalOrderBinding();
                                Logger.i("CmdConstDispatch", "cmd=  " + cmd);
                            }
                        }
                        break;
                    // Commands 5009 and 5004 need no body and go straight to their hooks.
                    case 5009:
                        onMultiOrderBinding();
                        break;
                    case 5004:
                        onDailyOrderBinding();
                        break;
                    // Command 5012 parses the body into DispatchOrderResponse; if that throws a
                    // syntax error, onAllocatedOrderResult still runs but receives null.
                    case 5012:
                        Logger.i("CmdConstDispatch", "cmd=  " + cmd);
                        bodyJsonStr = AbsSocketResponse.parseBody(data);
                        if (bodyJsonStr != null) {
                            JsonObject object = bodyJsonStr.getAsJsonObject();
                            if (object != null) {
                                DispatchOrderResponse orderResponse = null;
                                try {
                                    orderResponse = JsonUtils.fromJson(object, DispatchOrderResponse.class);
                                } catch (JsonSyntaxException e) {
                                    Logger.e(e.getMessage());
                                }
                                onAllocatedOrderResult(orderResponse);
                            }
                        }
                        break;
                    // Command 5018 moves to the order pool whenever the body is a JSON object.
                    case 5018:
                        Logger.i("NewOrderPool", "cmd=  " + cmd);
                        bodyJsonStr = AbsSocketResponse.parseBody(data);
                        if (bodyJsonStr != null && bodyJsonStr.getAsJsonObject() != null) {
                            skipToOrderPool();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only stores the order and creates the main-thread handler; socket and EventBus wiring wait
     * for onCreate.
     */
    public DispatchPresenter(@NonNull T view, OrderResult orderResult) {
        super(view);
        this.mOrderResult = orderResult;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Because the connect subscriber is sticky, registering here delivers an already-posted
        // SocketConnectEvent at once and attaches the socket listener.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister request must be sent before disconnectSocket clears the manager; in the
        // other order unRegisterNearCars would find no connection and send nothing.
        unRegisterNearCars();
        disconnectSocket();
        EventBus.getDefault().unregister(this);
        stopCountDown();
    }

    /**
     * Sticky so that a connection made before this presenter existed still reaches it; each event
     * received opens again and reassigns mConnectionManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent socketConnectEvent) {
        // Opens with the connection info and options carried by the event.
        mConnectionManager = OkSocket.open(socketConnectEvent.getConnectionInfo(), socketConnectEvent.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent socketDisconnectEvent) {
        disconnectSocket();
    }

    /**
     * Only removes this presenter's listener and clears the reference; calling it twice is
     * harmless because of the null check.
     */
    private void disconnectSocket() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * 监听附近司机位置
     */
    public void registerNearCars() {
        // Needs both a connection and an order; sends a register request with flag true carrying
        // the order's beginLocation.
        if (mConnectionManager != null && mOrderResult != null) {
            NearCarRegisterRq nearCarRegisterRq = new NearCarRegisterRq(getContext(), true);
            nearCarRegisterRq.setLocation(mOrderResult.beginLocation);
            mConnectionManager.send(nearCarRegisterRq);
        }
    }

    /**
     * 取消监听附近司机位置
     */
    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            // Sends the same request type with flag false and no location, and does nothing when
            // there is no connection.
            mConnectionManager.send(new NearCarRegisterRq(getContext(), false));
        }
    }

    /**
     * 接受当日订单
     */
    public void acceptDailyOrder() {
    }

    //定位////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 将地图中心移到上车点并添加标记
     */
    public void getMapCenter() {
        // Centres the map on beginLocation. A pin is added only when the base bean has a begin
        // location; its name labels the pin while the coordinates still come from
        // mOrderResult.beginLocation.
        if (mOrderResult != null) {
            mView.moveToCenter(mOrderResult.beginLocation);
            OrderNormalBean orderNormalBean = mOrderResult.orderBaseBean;
            if (orderNormalBean != null && orderNormalBean.getBeginLocation() != null) {
                SportBean sport = new SportBean();
                sport.setName(orderNormalBean.getBeginLocation().name);
                sport.setLocation(mOrderResult.beginLocation);
                mView.addCenterMark(sport);
            }
        }
    }

    public void setCancelDialogHit() {

    }


    //获取超时时间////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void fetchDispatchMaxTime() {
        // Loads server config with a 2000 ms connect timeout; the result reaches
        // fetchDispatchMaxTimeAfter from onAfter, not from onSuccess.
        PaxOk.get(ApiUrls.maxReleaseTimeConfigUrl())
                .connTimeOut(2000)
                .execute(new JsonBeanCallback<DispatchTimeResponse>(getContext()) {

                    private void handleSuccess(DispatchTimeResponse dispatchTimeResponse, Call call, Response response) {
                    }

                    @Override
                    public void onSuccess(DispatchTimeResponse dispatchTimeResponse, Call call, Response response) {
                        handleSuccess(dispatchTimeResponse, call, response);
                    }

                    private void handleAfter(DispatchTimeResponse dispatchTimeResponse, Exception e) {
                        super.onAfter(dispatchTimeResponse, e);
                        // Scans every entry, so if several are named maxReleaseTime the last wins;
                        // a null or empty list, or no match, passes null on.
                        DispatchTimeResponse.DataBean resultBean = null;
                        if (dispatchTimeResponse != null && dispatchTimeResponse.data != null && !dispatchTimeResponse.data.isEmpty()) {
                            List<DispatchTimeResponse.DataBean> dataList = dispatchTimeResponse.data;
                            for (DispatchTimeResponse.DataBean dataBean : dataList) {
                                boolean equals = TextUtils.equals("maxReleaseTime", dataBean.name);
                                if (equals) {
                                    Logger.i("maxReleaseTime", "maxReleaseTime= " + dataBean.value);
                                    resultBean = dataBean;
                                }
                            }
                        }
                        fetchDispatchMaxTimeAfter(resultBean);
                    }

                    @Override
                    public void onAfter(DispatchTimeResponse dispatchTimeResponse, Exception e) {
                        handleAfter(dispatchTimeResponse, e);

                    }
                });

    }

    /**
     * Hook for subclasses; resultBean is null when no maxReleaseTime entry was found.
     */
    protected void fetchDispatchMaxTimeAfter(DispatchTimeResponse.DataBean resultBean) {

    }

    //获取广告栏广告//////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取广告
     */
    public void getAds() {
        // Any exception from the database is swallowed, and then the view gets no showMarqueeAds
        // call at all.
        try {
            PollAdsDao pollAdsDao = GreenDaoManager.getInstance().getSession().getPollAdsDao();
            List<String> adList = new ArrayList<>();
            // A missing DAO still shows an empty list, so the marquee is set in both branches.
            if (pollAdsDao == null) {
                mView.showMarqueeAds(adList);
            } else {
                // Loads every stored ad row and keeps only each row's ad text, in query order.
                List<PollAds> adsList = pollAdsDao.queryBuilder().build().list();
                if (!adsList.isEmpty()) {
                    for (PollAds adsBean : adsList) {
                        adList.add(adsBean.ad);
                    }
                }
                mView.showMarqueeAds(adList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback with start, success, error-code and failure steps; CancellableCallback below adds
     * an onCancel step.
     */
    public static interface ResultCallback<T> {
        void onStart();

        void onSuccess(T t);

        void onError(int code);

        void onFailure();
    }

    public static interface CancellableCallback<T> {
        void onStart();

        void onSuccess(T t);

        void onCancel();

        void onError(int code);

        void onFailure();
    }

    //取消订单////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void cancelOrder(final String cancelType) {
        // Default cancel flow: server results go to cancelResult, and a failure maps to code -1
        // with cancelType as the message.
        cancelOrder(cancelType,
                new CancelCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int retCode, String msg) {
                        cancelResult(retCode, msg);
                    }

                    @Override
                    public void onFailure() {
                        cancelResult(-1, cancelType);
                    }
                });
    }

    /**
     * Posts token, clientType 0, order id, order number and cancelType; needs mOrderResult
     * non-null. callback may be null, and every call on it is guarded.
     */
    protected void cancelOrder(final String cancelType, final CancelCallback callback) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("clientType", 0);
        params.put("orderId", mOrderResult.orderId);
        params.put("orderNo", mOrderResult.orderNo);
        params.put("cancelType", cancelType);

        PaxOk.post(ApiUrls.asynCancelOrderUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(mView.getContext()) {

                    private void handleSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                        // A result object yields its returnCode, and a missing body or result
                        // reports -1; in both cases the cancel type, not a server message, is
                        // passed as msg.
                        if (httpJSONData != null && httpJSONData.getResult() != null) {
                            if (callback != null) {
                                int retCode = httpJSONData.getResult().optInt("returnCode");
                                callback.onResult(retCode, cancelType);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, cancelType);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                        handleSuccess(jsonData, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // onStart is fired from onBefore, ahead of the request.
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    private void handleAfter(HttpJSONData httpJSONData, Exception e) {
                        // Only a null response counts as failure here, so a request that got data
                        // never reaches onFailure through this path.
                        if (httpJSONData == null) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onAfter(HttpJSONData jsonData, Exception e) {
                        handleAfter(jsonData, e);

                    }
                });
    }

    /**
     * Receives each cancel outcome: the server returnCode or -1, with the cancel type as msg.
     */
    public abstract void cancelResult(int retCode, String msg);

    public static interface CancelCallback {
        void onStart();

        void onResult(int retCode, String msg);

        void onFailure();
    }

    //倒计时////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void startCountDown(long millis) {
        // Cancelling first keeps only one timer alive; otherwise the old one would keep ticking
        // and could still call onCountDownFinish.
        stopCountDown();
        // Ticks once a second; for example startCountDown(300000) gives about 300 ticks before
        // onFinish.
        mCountDownTimer = new DispatchCountDownTimer(millis, UNIT_MILLISECOND);
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Hook receiving whole seconds left, rounded down by integer division.
     */
    protected void cutDownTime(long leftSeconds) {

    }

    /**
     * Hook receiving milliseconds elapsed since the countdown began.
     */
    protected void reckonTime(long elapseMillis) {

    }

    public void fetchChangeDispatchInfo() {

    }

    public void confirmChangeDispatch() {

    }

    public void resetDispatchLogic(OrderResult orderResult) {

    }

    /**
     * 下单成功跳转////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

     */
    public void onNormalOrderBinding() {

    }

    public void onMultiOrderBinding() {

    }

    public void onDailyOrderBinding() {

    }

    protected void skipToOrderPool() {
        // Skips when the activity at the last stack index is already the order pool, so repeated
        // 5018 messages do not open it twice; otherwise it stops the timer, opens the pool and
        // posts a DispatchOrderEvent with the order.
        if (!(ActivityStack.getActivity(ActivityStack.size() - 1) instanceof OrderPoolActivity)) {
            stopCountDown();
            OrderPoolActivity.show(getContext(), mOrderResult.orderNo, mOrderResult.orderId, mOrderResult.serviceType, true);
            DispatchOrderEvent orderEvent = new DispatchOrderEvent(mOrderResult.serviceType, mOrderResult);
            EventBus.getDefault().post(orderEvent);
        }
    }

    /**
     * 下单成功返回结果（正确返回）
     */
    protected void onAllocatedOrderResult(DispatchOrderResponse orderSuccessBean) {
    }

    /**
     * 获取周边车辆位置
     */
    public void onNearbyCarInfo(JsonArray array) {
        // Uses only the first driver; callers must pass a non-empty array, which the 5001 handler
        // checks.
        CarInfo carInfoBean = JsonUtils.fromJson(array.get(0).getAsJsonObject(), CarInfo.class);
        OkLocationInfo.LngLat carPosition;
        OkLocationOptions.LocationPolicy policy = OkLocation.getCurrentLocationPolicy();
        // Picks the coordinate pair for the active map provider: lon and lat under the BAIDU
        // policy, the gaode pair under any other.
        if (policy == OkLocationOptions.LocationPolicy.BAIDU) {
            carPosition = new OkLocationInfo.LngLat(carInfoBean.getLon(), carInfoBean.getLat());
        } else {
            carPosition = new OkLocationInfo.LngLat(carInfoBean.getGaode_lon(), carInfoBean.getGaode_lat());
        }
        mView.onNearbyCarLngLat(carPosition);
    }

    /**
     * Called when the timer runs out; subclasses decide what expiry does.
     */
    public abstract void onCountDownFinish();

    //计时器////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class DispatchCountDownTimer extends CountDownTimer {

        /**
         * Kept because onTick only receives time remaining, and elapsed time is derived from it.
         */
        private long totalMillis;

        DispatchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.totalMillis = millisInFuture;
        }

        @Override
        public void onFinish() {
            // Delegates to the outer presenter's abstract hook.
            DispatchPresenter.this.onCountDownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With 300000 total and 295000 remaining, the view and reckonTime get 5000 elapsed and
            // cutDownTime gets 295; with 295500 remaining they get 4500 and 295.
            mView.onCountDownTick(totalMillis - millisUntilFinished);
            reckonTime(totalMillis - millisUntilFinished);
            long seconds = millisUntilFinished / UNIT_MILLISECOND;
            cutDownTime(seconds);
        }
    }
}
