/*
 * Runs the waiting screen for a placed order: it reacts to socket pushes, a local countdown and
 * HTTP calls, and passes results to a DispatchContract.View2 view or to hook methods that
 * subclasses override. A socket link arrives as a sticky EventBus event, and the adapter then
 * routes each push by its command number to binding, nearby-car, allocation or order-pool
 * handlers. The connection manager field is shared state: near-car requests are sent only while it
 * is set, and both disconnect and destroy clear it. onCreate must run first, because EventBus
 * delivery starts there; onDestroy undoes the EventBus, receiver and countdown setup.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.PollAdsDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchTimeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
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

/**
 * Subclasses must supply onCountDownFinish and cancelResult; the many empty methods are hooks that
 * the socket adapter, the countdown and the HTTP callbacks call, so overriding one changes
 * behaviour without touching the dispatch plumbing here.
 */
public abstract class DispatchTravelAroundBasePresenter<T extends DispatchContract.View2> extends AbsPresenter<T>
        implements DispatchContract.Presenter {

    /**
     * Works out to 300; the unit depends on the caller, since this class never converts it.
     */
    protected static final int MAX_DISPATCH_TIME = 5 * 60;
    protected static final int POLL_TIME = 10;
    /**
     * Passed as the tick interval in startCountDown, so the timer works in milliseconds and the
     * value given to startCountDown must be milliseconds too.
     */
    public static final int UNIT_MILLISECOND = 1000;
    protected OrderResult mOrderResult;
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread whatever
     * thread posts it.
     */
    protected Handler mHandler;
    String mCancelType;
    /**
     * Set only by onSocketConnect and nulled only by unregisterSocketReceiver; both near-car send
     * methods check it first, so while no socket is connected their requests are dropped silently.
     */
    IConnectionManager mConnectionManager;
    /**
     * Holds the running timer; stopCountDown cancels it and resets it to null, and startCountDown
     * replaces it.
     */
    DispatchTravelAroundBasePresenter.CountDown mCountDownTimer;
    /**
     * Registered with every connection opened in onSocketConnect; a single instance is kept so the
     * same object can be unregistered later.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Frames that do not parse into a SocketResponse are ignored.
            SocketResponse response = AbsSocketResponse.parse(data);
            if (response == null) {
                return;
            }
            int cmd = response.getCmd();
            // Command numbers with no case here fall through and are ignored.
            switch (cmd) {
                case 5004: {
                    onDailyOrderBinding();
                    break;
                }
                case 5003: {
                    JsonElement accept_result = AbsSocketResponse.parseBody(data);
                    if (accept_result != null) {
                        JsonObject result = accept_result.getAsJsonObject();
                        if (result != null) {
                            try {
                                // A syntax error is only logged, so onNormalOrderBinding below
                                // still runs whenever the body is present.
                                OrderSuccessBean mOrderBean = JsonUtils.fromJson(result, OrderSuccessBean.class);
                            } catch (JsonSyntaxException ex) {
                                Logger.e(ex.getMessage());
                            }
                            onNormalOrderBinding();
                            Logger.i("CmdConstDispatch", "cmd=  " + cmd);
                        }
                    }
                    break;
                }
                case 5001: {
                    JsonElement data_info = AbsSocketResponse.parseBody(data);
                    if (data_info != null) {
                        // Pushes without a driverList, or with an empty one, are dropped here,
                        // which lets onNearbyCarInfo read index 0 without a size check.
                        JsonElement driverList = data_info.getAsJsonObject().get("driverList");
                        if (driverList != null) {
                            JsonArray jsonArray = driverList.getAsJsonArray();
                            if (jsonArray.size() != 0) {
                                onNearbyCarInfo(jsonArray);
                            }
                        }
                    }
                    break;
                }
                case 5012: {
                    Logger.i("CmdConstDispatch", "cmd=  " + cmd);
                    JsonElement dispatch_failed = AbsSocketResponse.parseBody(data);
                    if (dispatch_failed != null) {
                        JsonObject result = dispatch_failed.getAsJsonObject();
                        if (result != null) {
                            DispatchOrderResponse mOrderBean = null;
                            try {
                                // On a syntax error mOrderBean stays null and is still passed on,
                                // so onAllocatedOrderResult overrides must accept null.
                                mOrderBean = JsonUtils.fromJson(result, DispatchOrderResponse.class);
                            } catch (JsonSyntaxException ex) {
                                Logger.e(ex.getMessage());
                            }
                            onAllocatedOrderResult(mOrderBean);
                        }
                    }
                    break;
                }
                case 5018: {
                    Logger.i("NewOrderPool", "cmd=  " + cmd);
                    JsonElement new_pool_data = AbsSocketResponse.parseBody(data);
                    if (new_pool_data != null) {
                        JsonObject mPoolBean = new_pool_data.getAsJsonObject();
                        if (mPoolBean != null) {
                            // Only the presence of a body is checked; its fields are not read
                            // before switching screens.
                            skipToOrderPool();
                        }
                    }
                    break;
                }
            }
        }
    };

    public DispatchTravelAroundBasePresenter(@NonNull T view, OrderResult orderResult) {
        super(view);
        // May be null: getMapCenter and registerNearCars check it, but cancelOrder and
        // skipToOrderPool read its fields directly and so need a non-null order.
        mOrderResult = orderResult;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Because this subscription is sticky-aware, a connection event posted before this
        // presenter existed is still delivered right after this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Order matters. The unregister request for nearby cars needs mConnectionManager, so it is
        // sent before unregisterSocketReceiver() clears that reference.
        super.onDestroy();
        unRegisterNearCars();
        unregisterSocketReceiver();
        EventBus.getDefault().unregister(this);
        stopCountDown();
    }

    /**
     * Sticky means the last SocketConnectEvent is replayed on registration, so a screen opened
     * after the socket connected still attaches its receiver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent event) {
        // Each event opens the connection described by that event and stores its manager,
        // replacing any earlier reference.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Only detaches this presenter's receiver and drops the reference; after this, near-car
        // requests are no longer sent.
        unregisterSocketReceiver();
    }

    private void unregisterSocketReceiver() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    public void registerNearCars() {
        if (mConnectionManager != null) {
            if (mOrderResult != null) {
                // The true flag subscribes to nearby cars around the order's begin location;
                // replies come back as command 5001 and reach onNearbyCarInfo.
                NearCarRegisterRq rq = new NearCarRegisterRq(getContext(), true);
                rq.setLocation(mOrderResult.beginLocation);
                mConnectionManager.send(rq);
            }
        }
    }

    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            // The false flag cancels the subscription; no location is needed for it.
            mConnectionManager.send(new NearCarRegisterRq(getContext(), false));
        }
    }

    public void acceptDailyOrder() {

    }

    public void getMapCenter() {
        // With no order nothing happens; with an order the map always recentres, but the centre
        // mark is added only when the base bean and its begin location both exist.
        if (mOrderResult != null) {
            ((DispatchContract.View2) mView).moveToCenter(mOrderResult.beginLocation);
            OrderNormalBean normalBean = mOrderResult.orderBaseBean;
            if (normalBean != null) {
                if (normalBean.getBeginLocation() != null) {
                    SportBean sportBean = new SportBean();
                    // The label comes from the base bean while the position comes from
                    // mOrderResult.beginLocation, so the two sources are expected to describe the
                    // same point.
                    sportBean.setName(normalBean.getBeginLocation().name);
                    sportBean.setLocation(mOrderResult.beginLocation);
                    ((DispatchContract.View2) mView).addCenterMark(sportBean);
                }
            }
        }
    }

    protected void fetchDispatchMaxTime() {
        // Uses a 2000 connect timeout; all result handling is in onAfter, so it runs on both
        // success and failure.
        PaxOk.get(ApiUrls.maxReleaseTimeConfigUrl())
                .connTimeOut(2000)
                .execute(new JsonBeanCallback<DispatchTimeResponse>(getContext()) {
                    @Override
                    public void onSuccess(DispatchTimeResponse response, Call call, Response httpResponse) {

                    }

                    @Override
                    public void onAfter(DispatchTimeResponse response, Exception e) {
                        super.onAfter(response, e);
                        DispatchTimeResponse.DataBean beanMax = null;
                        if (response != null && response.data != null && !response.data.isEmpty()) {
                            // Every entry is scanned with no break, so if "maxReleaseTime" appears
                            // more than once the last match wins.
                            for (DispatchTimeResponse.DataBean dataBean : response.data) {
                                if (TextUtils.equals("maxReleaseTime", dataBean.name)) {//最大调度时间
                                    String value = dataBean.value;
                                    Logger.i("maxReleaseTime", "maxReleaseTime= " + value);
                                    beanMax = dataBean;
                                }
                            }
                        }
                        // Always called exactly once per request; it receives null when the
                        // request failed, the list was empty, or no entry matched.
                        fetchDispatchMaxTimeAfter(beanMax);
                    }
                });
    }

    /**
     * Hook for subclasses; null means no usable server value, so an override must fall back to its
     * own default.
     */
    protected void fetchDispatchMaxTimeAfter(DispatchTimeResponse.DataBean time) {

    }

    /**
     * Reads cached marquee texts from the local database; when the DAO is missing the view still
     * gets an empty list, and any exception skips the view call entirely.
     */
    public void getAds() {
        try {
            PollAdsDao adsDao = GreenDaoManager.getInstance().getSession().getPollAdsDao();
            ArrayList<String> resultAds = new ArrayList<>();
            if (adsDao == null) {
                ((DispatchContract.View2) mView).showMarqueeAds(resultAds);
            } else {
                List<PollAds> ads = adsDao.queryBuilder().build().list();
                if (!ads.isEmpty()) {
                    for (PollAds adsBean : ads) {
                        resultAds.add(adsBean.ad);
                    }
                }
                ((DispatchContract.View2) mView).showMarqueeAds(resultAds);
            }
        } catch (Exception ex) {
        }
    }


    protected void cancelOrder(final String cancelType) {
        // Converts the callback form into cancelResult calls; a transport failure is reported as
        // code -1 with an empty message.
        cancelOrder(cancelType, new CancelOrderCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, String message, String cancelType) {
                cancelResult(code, message, cancelType);
            }

            @Override
            public void onError() {
                cancelResult(-1, "", cancelType);
            }
        });
    }

    /**
     * Sends the token, a fixed clientType of 0, the order's id and number, and the cancel type;
     * the server code and msg are handed back through callback, whose null is tolerated on every
     * path.
     */
    protected void cancelOrder(final String cancelType, final CancelOrderCallback callback) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("clientType", 0);
        params.put("orderId", mOrderResult.orderId);
        params.put("orderNo", mOrderResult.orderNo);
        params.put("cancelType", cancelType);
        PaxOk.post(ApiUrls.asynCancelOrderUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(((DispatchContract.View2) mView).getContext()) {
                    @Override
                    public void onAfter(HttpJSONData jsonData, Exception e) {
                        // onError is signalled only when nothing was parsed; when data is present
                        // the result goes through onSuccess instead.
                        if (jsonData == null) {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                        if (jsonData != null) {
                            if (jsonData.getResult() != null) {
                                if (callback != null) {
                                    // The server's own code and msg are forwarded unchanged,
                                    // together with the cancelType given by the caller.
                                    int resultCode = jsonData.getResult().optInt("code");
                                    String message = jsonData.getResult().optString("msg");
                                    callback.onResult(resultCode, message, cancelType);
                                }
                            } else {
                                if (callback != null) {
                                    // A response without a result object is reported with the same
                                    // -1 and empty message used for network errors.
                                    callback.onResult(-1, "", cancelType);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, "", cancelType);
                            }
                        }
                    }

                });
    }

    public abstract void onCountDownFinish();

    public abstract void cancelResult(int code, String message, String cancelType);

    public void startCountDown(long time) {
        // The old timer is cancelled first, so only one CountDown ever drives the view.
        stopCountDown();
        // For example, startCountDown(300000) with UNIT_MILLISECOND 1000 counts 300 seconds in
        // one-second ticks.
        mCountDownTimer = new CountDown(time, UNIT_MILLISECOND);
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setCancelDialogHit() {

    }

    protected void cutDownTime(long time) {

    }

    protected void reckonTime(long time) {

    }

    public void fetchChangeDispatchInfo() {

    }

    public void confirmChangeDispatch() {

    }

    public void resetDispatchLogic(OrderResult orderResult) {

    }

    public void onNormalOrderBinding(){

    }

    public void onMultiOrderBinding(){

    }

    public void onDailyOrderBinding(){

    }

    protected void skipToOrderPool() {
        // Looks at the last entry of ActivityStack, so a repeated 5018 push does not open a second
        // order pool while one is already on top.
        if (!(ActivityStack.getActivity(ActivityStack.size() - 1) instanceof OrderPoolActivity)) {
            // Stopping the timer first keeps onCountDownFinish from firing after the user has
            // moved to the order pool.
            stopCountDown();
            OrderPoolActivity.show(getContext(), mOrderResult.orderNo, mOrderResult.orderId, mOrderResult.serviceType, true);
            // Posted after the screen opens, so other subscribers learn that this order moved to
            // the order pool.
            DispatchOrderEvent event = new DispatchOrderEvent(mOrderResult.serviceType, mOrderResult);
            EventBus.getDefault().post(event);
        }
    }

    protected void onAllocatedOrderResult(DispatchOrderResponse bean){

    }

    public void onNearbyCarInfo(JsonArray array) {
        // Only the first car in the pushed list is used; the caller guarantees the array is
        // non-empty.
        CarInfo carInfo = JsonUtils.fromJson(array.get(0).getAsJsonObject(), CarInfo.class);
        OkLocationInfo.LngLat lngLat = null;
        OkLocationOptions.LocationPolicy policy = OkLocation.getCurrentLocationPolicy();
        // Baidu positioning uses the plain lon/lat fields, and every other policy uses the gaode
        // pair, so the marker matches the active map's coordinate system.
        if (policy == OkLocationOptions.LocationPolicy.BAIDU) {
            lngLat = new OkLocationInfo.LngLat(carInfo.getLon(), carInfo.getLat());
        } else {
            lngLat = new OkLocationInfo.LngLat(carInfo.getGaode_lon(), carInfo.getGaode_lat());
        }
        ((DispatchContract.View2) mView).onNearbyCarLngLat(lngLat);
    }





    /**
     * Sequence per cancel: onStart before the request, then onResult or onError.
     */
    public interface CancelOrderCallback {
        void onStart();

        void onResult(int code, String message, String cancelType);

        void onError();
    }

    public interface ResultCallback<T> {
        void onStart();

        void onSuccess(T data);

        void onFailure(int code);

        void onError();
    }

    /**
     * An inner class, so it can reach mView and the presenter's hooks; it belongs to the presenter
     * instance that created it.
     */
    public class CountDown extends CountDownTimer {

        private long totalTime;

        CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Kept because onTick only gets the remaining time, and elapsed time has to be derived
            // from the total.
            this.totalTime = millisInFuture;
        }

        @Override
        public void onFinish() {
            onCountDownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ((DispatchContract.View2) mView).onCountDownTick(totalTime - millisUntilFinished);
            reckonTime(totalTime - millisUntilFinished);
            cutDownTime(millisUntilFinished / 1000);
        }
    }

}
