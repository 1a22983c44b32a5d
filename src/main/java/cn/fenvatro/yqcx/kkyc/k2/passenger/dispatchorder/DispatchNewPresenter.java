/*
 * Drives the order-dispatch screen, feeding socket pushes, a countdown and a cancel request to the
 * view and to hooks that subclasses implement. EventBus socket-connect events open a connection
 * manager, and mSocketActionAdapter is registered on it. That adapter routes nearby-car pushes to
 * the map and binding or dispatch-result pushes to the abstract hooks. registerNearCars and
 * unRegisterNearCars do nothing until a connect event has set mConnectionManager. onDestroy tears
 * everything down, and the countdown reports elapsed time through the view and reckonTime.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.PollAdsDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.PollAds;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data.OrderSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.NearCarRegisterRq;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.xuhao.android.lib.util.JsonUtil;
import cn.xuhao.android.lib.util.LogUtil;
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
 * 订单调度页面的Presenter层
 */
public abstract class DispatchNewPresenter<T extends LegacyDispatchContract.LegacyView> extends AbsPresenter<T> implements LegacyDispatchContract.CancelView {
    protected static final int    POLL_TIME           = 10;
    protected static final int    MAX_DISPATCH_TIME   = 5 * 60;     //定义最长调度时间，单位：秒

    /**
     * Used as the tick interval in startCountDown, so onTick fires about once per second; a
     * seconds value such as MAX_DISPATCH_TIME (300) is 300 × 1000 = 300000 in these units.
     */
    public static final int       UNIT_MILLISECOND    = 1000;

    /**
     * 订单信息
     */
    protected OrderResult mOrderResult;

    /**
     * 计时器
     */
    DispatchNewPresenter<T>.OrderCountDownTicker mCountDownTimer;
    /**
     * Set only by onSocketConnect and cleared by disconnectSocket; every socket send checks it for
     * null first, so sends before a connect event are silently skipped.
     */
    IConnectionManager                           mConnectionManager;
    /* 客户端取消订单类型 */
    String                                       mCancelType;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    Handler mHandler;
    public DispatchNewPresenter(@NonNull T view, OrderResult orderResult) {
        super(view);
        mOrderResult = orderResult;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /* 注册socket事件 */
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅socket
        unRegisterNearCars();
        // Must come after unRegisterNearCars: that call needs mConnectionManager, which
        // disconnectSocket sets to null.
        disconnectSocket();
        // Unregistering here stops socket events from reaching a destroyed presenter; the
        // countdown is then stopped so onCountDownFinish cannot fire afterwards.
        EventBus.getDefault().unregister(this);
        // 停止倒计时
        stopCountDown();
    }

    /**
     * 粘性订阅，注册前已发出的socket连接事件也能收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent event) {
        // Each connect event opens a manager from the event's connection info and options and
        // attaches this presenter's receiver, replacing any manager held before.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        disconnectSocket();
    }

    /**
     * 取消注册socket回调
     */
    private void disconnectSocket() {
        if (mConnectionManager != null) {
            // Only this presenter's receiver is detached and the reference dropped; nothing here
            // closes the connection itself.
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }


    /**
     * Receives every socket read and acts on the three command codes below; any other command, or
     * a frame that AbsSocketResponse.parse returns null for, is ignored.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            SocketResponse socketResponse = AbsSocketResponse.parse(data);
            if (socketResponse != null) {
                final int cmd = socketResponse.getCmd();
                switch (cmd) {
                    // 附近车辆
                    case 5001: {
                        // The body must be a JSON object with a driverList array; onNearbyCarInfo
                        // is reached only when that array is non-empty, which keeps its get(0) in
                        // range.
                        JsonElement bodyObject = AbsSocketResponse.parseBody(data);
                        if (bodyObject != null) {
                            JsonElement driverList = bodyObject.getAsJsonObject().get("driverList");
                            if (driverList != null) {
                                JsonArray jsonArray = driverList.getAsJsonArray();
                                if (jsonArray.size() != 0) {
                                    onNearbyCarInfo(jsonArray);
                                }
                            }
                        }
                    }
                    break;
                    // 订单绑定
                    case 5003: {
                        JsonElement bodyObject = AbsSocketResponse.parseBody(data);
                        if (bodyObject != null) {
                            JsonObject bodyJson = bodyObject.getAsJsonObject();
                            if (bodyJson != null) {
                                OrderSuccessBean orderSuccessBean = null;

                                try {
                                    // A JSON syntax error is logged and swallowed, and
                                    // onNormalOrderBinding is still called, so binding is reported
                                    // even when the body fails to parse.
                                    orderSuccessBean = JsonUtil.fromJson(bodyJson, OrderSuccessBean.class);
                                } catch (JsonSyntaxException e) {
                                    LogUtil.e(e.getMessage());
                                }
                                onNormalOrderBinding();
                                LogUtil.i("CmdConstDispatch","cmd=  " + cmd );
                            }
                        }
                    }
                    break;
                    // 调度结果
                    case 5012: {
                        LogUtil.i("CmdConstDispatch","cmd=  " + cmd );
                        JsonElement bodyObject = AbsSocketResponse.parseBody(data);
                        if (bodyObject != null) {
                            JsonObject bodyJson = bodyObject.getAsJsonObject();
                            if (bodyJson != null) {
                                DispatchOrderResponse result = null;
                                try {
                                    // If parsing throws, result stays null and is still passed on,
                                    // so onAllocatedOrderResult implementations must accept a null
                                    // response.
                                    result = JsonUtil.fromJson(bodyJson, DispatchOrderResponse.class);
                                } catch (JsonSyntaxException e) {
                                    LogUtil.e(e.getMessage());
                                }
                                onAllocatedOrderResult(result);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * 查询附近的车
     */
    public void registerNearCars() {

        // Needs both a live connection and an order, since the request is centred on the order's
        // begin location.
        if (mConnectionManager != null && mOrderResult != null) {
            // The boolean true asks to start nearby-car updates; unRegisterNearCars sends the same
            // request type with false and no location.
            NearCarRegisterRq rq = new NearCarRegisterRq(getContext(), true);
            rq.setLocation(mOrderResult.beginLocation);
            mConnectionManager.send(rq);
        }
    }

    /**
     * 停止查询附近的车
     */
    public void unRegisterNearCars() {
        if (mConnectionManager != null) {
            mConnectionManager.send(new NearCarRegisterRq(getContext(), false));
        }
    }

    /**
     * 地图位置
     */
    public void getMapCenter() {
        if (mOrderResult != null) {
            // The camera always moves to the order's begin location, but a centre marker is added
            // only when the order bean also carries a begin location, whose name labels the
            // marker.
            mView.moveToCenter(mOrderResult.beginLocation);

            OrderNormalBean orderBaseBean = mOrderResult.orderBaseBean;
            if (orderBaseBean != null && orderBaseBean.getBeginLocation() != null) {
                SportBean sportBean = new SportBean();
                sportBean.setName(orderBaseBean.getBeginLocation().name);
                sportBean.setLocation(mOrderResult.beginLocation);
                mView.addCenterMark(sportBean);
            }
        }

    }

    /**
     * 广告滚动
     */
    public void getAds() {
        List<PollAds> pollAds;
        try {
            PollAdsDao pollAdsDao = GreenDaoManager.getInstance().getSession().getPollAdsDao();
            ArrayList<String> ads = new ArrayList<>();
            // With no DAO the view still gets an empty list, so the marquee is always updated on
            // this path.
            if (pollAdsDao == null) {
                mView.showMarqueeAds(ads);
                return;
            }
            pollAds = pollAdsDao.queryBuilder().build().list();
            if (!pollAds.isEmpty()) {
                for (PollAds pollAd : pollAds) {
                    ads.add(pollAd.ad);
                }
            }
            mView.showMarqueeAds(ads);
        } catch (Exception e) {
            // 读取广告失败时忽略
        }
    }

    /**
     * 取消正在发起调度的订单
     *
     * @param cancelType 取消类型
     */
    protected void cancelOrder(final String cancelType) {

        // Turns both callback outcomes into cancelResult: a network failure becomes code -1 with
        // an empty message, tagged with the cancel type passed to this method.
        cancelOrder(cancelType, new CancelCallback() {
            @Override
            public void onBefore2() {

            }

            @Override
            public void onResult(int code, String msg, String cancelType) {
                cancelResult(code, msg, cancelType);
            }

            @Override
            public void onFailure() {
                cancelResult(-1, "", cancelType);
            }
        });
    }

    /**
     * @param cancelType 取消类型
     * @param callback   取消结果
     */
    protected void cancelOrder(final String cancelType, final CancelCallback callback) {
        // mOrderResult must be non-null here, because orderNo is read without a check, unlike
        // registerNearCars and getMapCenter.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderResult.orderNo);
        params.put("cancelType", cancelType);
        params.put("cancelStatus", 11);
        PaxOk.post(ApiUrls.cancelDispatcherOrderUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(mView.getContext()) {
                    @Override
                    public void onAfter(HttpJSONData response, Exception e) {
                        // Only a null response is treated as failure and reported through
                        // callback.onFailure; a non-null response is left to onSuccess.
                        handleFailure(response, e);
                    }

                    @Override
                    public void onSuccess(HttpJSONData response, Call call, Response raw) {
                        handleSuccess(response, call, raw);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (callback != null) {
                            // Lets the caller prepare, for example show progress, just as the
                            // request starts.
                            callback.onBefore2();
                        }
                    }

                    public void handleFailure(HttpJSONData response, Exception e) {
                        if (response == null) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                    public void handleSuccess(HttpJSONData response, Call call, Response raw) {
                        // A missing response or result object yields code -1 and an empty message;
                        // otherwise the server's code and msg fields are passed through with the
                        // cancel type.
                        if (response == null || response.getResult() == null) {
                            if (callback != null) {
                                callback.onResult(-1, "", cancelType);
                            }
                        } else {
                            if (callback != null) {
                                int code = response.getResult().optInt("code");
                                String msg = response.getResult().optString("msg");
                                callback.onResult(code, msg, cancelType);
                            }
                        }
                    }
                });


    }

    /**
     * Receives either the server's code and message or -1 with an empty message when the request
     * failed or returned no result.
     */
    public abstract void cancelResult(int code, String msg, String cancelType);

    /**
     * 开启计时器
     *
     * @param lastTime 倒计时时间 取消时间,调度时间
     */
    public void startCountDown(long lastTime) {
        // Stopping first guarantees a single active ticker, so calling this again restarts the
        // countdown instead of running two at once.
        stopCountDown();
        // The first argument is the total duration and the second the tick interval, so a lastTime
        // of 300000 gives roughly 300 ticks one second apart.
        mCountDownTimer = new OrderCountDownTicker(lastTime, UNIT_MILLISECOND);
        mCountDownTimer.start();
    }

    /**
     * 停止计时器
     */
    public void stopCountDown() {
        // Cancelling and clearing the field makes repeated calls harmless and lets startCountDown
        // tell whether a ticker is running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

    }

    /**
     * 倒计时每次回调时调用，参数为已经过的毫秒数，供子类覆盖
     */
    protected void reckonTime(long currentTime) {

    }

    /**
     * 调度倒计时结束
     */
    public abstract void onCountDownFinish();

    /**
     * 普通订单绑定
     */
    public abstract void onNormalOrderBinding();

    /**
     * 普通订单调度结果
     */
    protected abstract void onAllocatedOrderResult(DispatchOrderResponse orderNo);

    /**
     * 处理附近车辆的位置信息
     */
    public void onNearbyCarInfo(JsonArray jsonArray) {

        // Only the first entry of the driver list is shown, so the map tracks a single nearby car
        // per push.
        CarInfo carInfo = JsonUtil.fromJson(jsonArray.get(0).getAsJsonObject(), CarInfo.class);
        OkLocationInfo.LngLat lngLat = null;
        // The coordinate pair is chosen to match the active location policy: under Baidu the plain
        // lon/lat fields are used, otherwise the gaode_lon/gaode_lat fields.
        if (OkLocation.getCurrentLocationPolicy() == OkLocationOptions.LocationPolicy.BAIDU) {
            lngLat = new OkLocationInfo.LngLat(carInfo.getLon(), carInfo.getLat());
        } else {
            lngLat = new OkLocationInfo.LngLat(carInfo.getGaode_lon(), carInfo.getGaode_lat());
        }
        mView.onNearbyCarLngLat(lngLat);

    }

    /**
     * 网络请求结果回调类
     */
    public interface ResultCallback<T> {
        /**
         * 请求前的准备工作
         */
        void onBefore3();

        /**
         * 请求成功后执行的操作
         *
         * @param response 响应
         */
        void onSuccess(T response);

        /**
         * 请求发生异常时的操作
         */
        void onFailure();

        /**
         * 接口返回错误码时的操作
         */
        void onError(int code);
    }

    /**
     * Used by the two-argument cancelOrder: onBefore2 fires when the request starts, onResult
     * carries the server code or -1, and onFailure follows a null response.
     */
    public interface CancelCallback {
        /**
         * 请求前的准备工作
         */
        void onBefore2();

        /**
         * @param code       取消结果响应
         * @param msg        响应内容
         * @param cancelType 取消类型
         */
        void onResult(int code, String msg, String cancelType);

        /**
         * 请求发生异常时的操作
         */
        void onFailure();
    }

    public class OrderCountDownTicker extends CountDownTimer {
        /**
         * Kept so each tick can turn remaining time into elapsed time.
         */
        private long totalTime;

        /**
         * 构造函数
         *
         * @param millisInFuture    总时间
         * @param countDownInterval 回调时间间隔
         */
        OrderCountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalTime = millisInFuture;
        }

        @Override
        public void onFinish() {
            // 倒计时完成
            onCountDownFinish();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is total minus remaining: with a total of 300000 and 297000 left, the
            // view and reckonTime both receive 3000.
            mView.onCountDownTick(totalTime - millisUntilFinished);
            reckonTime(totalTime - millisUntilFinished);
        }

    }

}
