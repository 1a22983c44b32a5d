/*
 * Runs the screen for one ride order that is in progress. It loads the order over HTTP and shows
 * the route, the driver position and status tips on a map through OkPassengerRouteManager. As the
 * status advances, it sends the view on to payment, rating or closing. Status changes come from
 * socket pushes in mSocketActionAdapter and from fetches on resume or on network recovery; both
 * paths reach handleOrderMessage and then updateOrderStatus. initPassengerRouteManager must
 * succeed before the first order fetch, because setupPassengerRoute uses the route manager without
 * a null check. A one-minute countdown covers the wait before a booked trip, and a ten-second
 * timer polls the running fee while the order is in service.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.util.TripTimeUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CIP;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CancelOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CarpoolCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentOrderStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderFee;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderMsg;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderMsgCarpool;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DriverLocationData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripDataNew;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.ShareInfoMsg;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.SpListStore;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.event.NetworkStateEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.request.impl.DriverLocationRq;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.OkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.data.sctx.PassengerRouteConfig;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteOverlayOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前订单
 */
public class CurrentTripPresenter extends AbsPresenter<OrderTripContract.View2> implements IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener, IOkPassengerRouteManager.OkDriverPositionCallback, IOkPassengerRouteManager.OkPassengerRouteCallback {
    public static final String TAG = CurrentTripPresenter.class.getSimpleName();
    public static final int SECOND = 60;
    public static final int MINUTE = SECOND;
    public static final String CIP_ORDER_NO = "cipOrderNo";
    /**
     * Countdown to a booked start time. It is created in fetchCurrentTripOrderInfo for orders
     * below status 20 whose booking date fails TripTimeUtils.isDateBeforeThirtyMinutesAhead, and
     * any previous instance is cancelled first. It is also cancelled on destroy and on the START
     * status.
     */
    private StartCountDownTimer mCountDownTimer;
    /**
     * Order from the last successful fetch. registerDriverLocation needs it for the driver id and
     * sends nothing while it is null.
     */
    private MyOrderTripData.Order mOrder;
    /**
     * Connection taken from the sticky SocketConnectEvent. It stays null until that event arrives,
     * so every send and receiver call checks it first.
     */
    private IConnectionManager mConnectionManager;
    private MyOrderTripData mMyOrderTripData;
    /**
     * Selects the broadcast action in notifyOrder, the cancel endpoint in cancelOrderUrl and the
     * popup items in initPopwindowData; it is also sent in the order-hint bean.
     */
    private int mServiceType;
    /**
     * Set as soon as a driver-location subscription is wanted, even when no socket exists yet.
     * onSocketConnect reads it to replay the subscription, and unregisterDriverLocation clears it
     * only when a connection exists.
     */
    private boolean mRegisterDriver;
    /**
     * Socket pushes are matched against mOrderId and mOrderNo. mOrderNo is also the orderNo of
     * every buildCommonParams request and the preference key of the cached pay amount.
     */
    private String mOrderId;
    private String mOrderNo;
    private OkPassengerRouteManager mPassengerRouteManager;
    /**
     * Latest raw driver position from the HTTP fetch or socket command 5002. The route manager
     * pulls it through getDriverPosition, and it can become null under an unknown location policy.
     */
    private OkLocationInfo.LngLat mDriverLatLng;
    //动画后稳定的司机位置
    private OkLocationInfo.LngLat mStableDriverLatLng;
    /**
     * Booking start and end points. They are set only when both parsed coordinates are positive,
     * so a response without valid coordinates leaves the previous value, which is null on the
     * first load.
     */
    private OkLocationInfo.LngLat mStart;
    private OkLocationInfo.LngLat mEnd;
    private OkLocationInfo.LngLat mCurrentLngLat;
    /**
     * Assigned directly by each full order fetch; apart from that, only handleOrderMessage changes
     * it, and only to an equal or higher value.
     */
    private int mOrderStatus;//当前订单状态
    /**
     * Taken from carpoolMark on each fetch and forced to true by any carpool socket command. It
     * selects the carpool endpoints for status and cancel.
     */
    private boolean isCarpool = false;//是否为拼车订单
    /**
     * Passed to the route manager. It is replaced only when a fetched order carries a non-empty
     * mainOrderNo; otherwise it keeps its old value or "".
     */
    private String mMainOrderNo = "";
    /**
     * Once set, by onDestroy or by a status that leaves this screen, socket frames,
     * handleOrderMessage and showDriverLocation all stop acting.
     */
    private boolean mDestory;
    /**
     * Share text from the server; share does nothing until this is set.
     */
    private ShareInfoMsg mShareInfoMsg;
    private Handler mSocketReconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted on resume and on network recovery. When a connection manager exists but is not
     * connected, it disconnects and connects again so the socket comes back. The running flag only
     * blocks re-entry while run is on the stack.
     */
    public Runnable mSocketReconnectRunnable = new Runnable() {

        private boolean running = false;

        @Override
        public void run() {
            if (!running) {
                running = true;
                if (mConnectionManager != null && !mConnectionManager.isConnect()) {
                    mConnectionManager.disConnect();
                    mConnectionManager.connect();
                }
                running = false;
            }
        }
    };

    /**
     * Receives socket frames and dispatches on the command number. Unknown commands are ignored,
     * and nothing is handled once mDestory is set.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            super.onSocketConnectionSuccess(context, info, action);
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            if (!mDestory) {
                // Commands 2580 to 2582 mark the order as carpool before they are handled, which
                // switches getCurrentMsg and cancelOrder to the carpool endpoints.
                switch (AbsSocketResponse.parse(data).getCmd()) {
                    case 2580:
                    case 2582://拼车推送
                        isCarpool = true;
                        final JsonElement body = AbsSocketResponse.parseBody(data);
                        if (body != null) {
                            // A status push does not update the UI directly; onOrderStatusChanged
                            // only starts a fresh status fetch when the order ids match.
                            CurrentOrderStatus status = JsonUtils.fromJson(body, CurrentOrderStatus.class);
                            if (status != null) {
                                onOrderStatusChanged(status);
                            }
                        }
                        break;
                    case 2581://取消订单
                        isCarpool = true;
                        final JsonElement cancelBody = AbsSocketResponse.parseBody(data);
                        if (cancelBody != null) {
                            CurrentOrderStatus status = JsonUtils.fromJson(cancelBody, CurrentOrderStatus.class);
                            if (status != null) {
                                // A CANCELED status from this command notifies the view at once
                                // through onCarpoolOrderCancel; any other status takes the normal
                                // refetch path.
                                if (status.orderStatus == TripDataStatus.CANCELED) {
                                    onCarpoolOrderCancel(status);
                                } else {
                                    onOrderStatusChanged(status);
                                }
                            }
                        }
                        break;
                    // Driver position push. It only stores the position; the route manager reads
                    // it later through getDriverPosition.
                    case 5002:
                        final JsonElement positionElement = AbsSocketResponse.parseBody(data);
                        if (positionElement != null) {
                            CarInfo carInfo = JsonUtils.fromJson(positionElement, CarInfo.class);
                            updateDriverPosition(carInfo);
                        }
                        break;
                    // Cancel push, acted on only when its orderId equals mOrderId.
                    case 5005:
                        final JsonElement cancelOrderElement = AbsSocketResponse.parseBody(data);
                        if (cancelOrderElement != null) {
                            CancelOrder cancelOrder = JsonUtils.fromJson(cancelOrderElement, CancelOrder.class);
                            onCancelOrderMessage(cancelOrder);
                        }
                        break;

                    // Status push for non-carpool orders; it is handled like the carpool status
                    // commands but leaves isCarpool untouched.
                    case 5010:
                        final JsonElement statusBody = AbsSocketResponse.parseBody(data);
                        if (statusBody != null) {
                            CurrentOrderStatus status = JsonUtils.fromJson(statusBody, CurrentOrderStatus.class);
                            Logger.e("PassengerRouteManager", "onSocketReadResponse");
                            if (status != null) {
                                Logger.e("PassengerRouteManager", "onSocketReadResponse status =" + status.orderStatus);
                                onOrderStatusChanged(status);
                            }
                        }
                        break;
                    // CIP push, passed on to the float-tips presenter only when its orderNo equals
                    // mOrderNo.
                    case 5022:
                        final JsonElement cipElement = AbsSocketResponse.parseBody(data);
                        if (cipElement != null) {
                            CIP cip = JsonUtils.fromJson(cipElement, CIP.class);
                            handCip(cip);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Helper presenter bound to the same view. It handles order hints, CIP messages and the
     * float-view buttons, which this class only forwards to it.
     */
    private FloatTipsContract.FloatTipsActions mFloatTipsPresenter;

    /**
     * orderId and orderNo must match the values the server pushes, since socket messages are
     * compared with them using TextUtils.equals.
     */
    public CurrentTripPresenter(@NonNull OrderTripContract.View2 view, int serviceType, String orderId, String orderNo) {
        super(view);
        mFloatTipsPresenter = new FloatTipsPresenter(view);
        this.mOrderId = orderId;
        this.mOrderNo = orderNo;
        mServiceType = serviceType;
        applyServiceType(mServiceType);
    }

    private void applyServiceType(int serviceType) {
    }

    /**
     * The isRegistered guard stops EventBus from throwing if onCreate runs twice. The location
     * request uses setOnceLocated(false), so fixes keep arriving in OnLocationDone until they are
     * aborted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        OkLocation.with(getContext().getApplicationContext()).onDone(this).options(new OkLocationCtrlOptions.Builder(OkLocationCtrlOptions.getDefault()).setOnceLocated(false).build()).request();
    }

    /**
     * Teardown runs in this order: stop location updates, set mDestory so late frames and
     * callbacks are ignored, cancel the countdown, and destroy the route manager, whose failures
     * are only printed. It then unsubscribes driver positions, stops fee polling, detaches the
     * socket receiver and leaves EventBus.
     */
    @Override
    public void onDestroy() {
        OkLocation.with(getContext().getApplicationContext()).abort();
        super.onDestroy();
        mDestory = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mPassengerRouteManager != null) {
            try {
                mPassengerRouteManager.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterDriverLocation();
        stopTripTimer();
        unregisterSocketReceiver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a connection event posted before this presenter registered is still delivered
     * when it registers. The flag is cleared before registerDriverLocation runs, so its guard lets
     * the pending subscription through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        if (mRegisterDriver) {
            mRegisterDriver = false;
            registerDriverLocation();
        }
    }


    /**
     * Only detaches the receiver; mConnectionManager is kept, so the reconnect runnable can still
     * act on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        unregisterSocketReceiver();
    }

    private void unregisterSocketReceiver() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
        }
    }

    /**
     * Sticky, so the last network state arrives right at registration. A connected state reloads
     * the order and posts a socket reconnect, the same pair of steps that onResume takes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void networkStateChanged(NetworkStateEvent event) {
        if (event.isConnected()) {
            fetchCurrentTripOrderInfo();
            mSocketReconnectHandler.post(mSocketReconnectRunnable);
        }
    }

    /**
     * Must succeed before fetchCurrentTripOrderInfo gets a response, because setupPassengerRoute
     * uses the manager it creates. Any exception is printed; if it is thrown before the
     * constructor runs, mPassengerRouteManager stays null.
     */
    public void initPassengerRouteManager(OkMapView mapView, IOkInfoWindowAdapter adapter) {
        try {
            IOkRouteOverlayOptions options = mapView.getMapController().getRouteOverlayOptions();
            Logger.e("CurrentTripPresenter", "mapView=\t" + mapView);
            Logger.e("CurrentTripPresenter", "mapView.getMapController()=\t" + mapView.getMapController());
            Logger.e("CurrentTripPresenter", "options=\t" + options);
            options.setCarIcon(R.drawable.ic_car);
            options.setStartPointIcon(R.drawable.ic_start);
            options.setEndPointIcon(R.drawable.ic_end);
            options.setStartWayPointDescriptor(R.drawable.ic_start_des);
            options.setEndWayPointDescriptor(R.drawable.ic_end_des);
            options.infoWindowAdapter(adapter);
            // Margins passed to the overlay: 70dp twice, a raw 200, and 250dp, each converted by
            // DisplayUtils.dpToPx except the 200.
            int padding = DisplayUtils.dpToPx(getContext(), 70f);
            int carBottom = DisplayUtils.dpToPx(getContext(), 250f);
            options.margin(padding, padding, 200, carBottom);
            // The blue texture serves both as the default route and as the unknown-traffic
            // texture.
            int res = R.drawable.traffic_texture_blue;
            options.defaultRouteRes(res);
            options.unknownTrafficRes(res);
            options.smoothTrafficRes(R.drawable.traffic_texture_green);
            options.slowTrafficRes(R.drawable.traffic_texture_yellow);
            options.jamTrafficRes(R.drawable.traffic_texture_red);
            options.veryJamTrafficRes(R.drawable.traffic_texture_darkred);
            mPassengerRouteManager = new OkPassengerRouteManager(getContext(), mapView, options);
            // This presenter supplies driver positions to the manager and receives route status
            // changes and animated positions back.
            mPassengerRouteManager.setPassengerOverlayRouteCallback(this);
            mPassengerRouteManager.setDriverPositionCallback(this);


            mPassengerRouteManager.setRoutTrackRequestListener(new IOkPassengerRouteManager.OkRoutTrackRequestListener() {
                @Override
                public void onResponse(int code, String msg) {
                    Logger.e("PassengerRouteManager", "code:" + code + "--errorMSg: " + PassengerRouteConfig.getErrorMSg(code) + "--msg:" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polled by the route manager; it returns the raw latest position, which is null before any
     * fix.
     */
    @Override
    public OkLocationInfo.LngLat getDriverPosition() {
        return mDriverLatLng;
    }

    /**
     * Position after the manager's animation; requestLocation prefers it to the raw mDriverLatLng.
     */
    @Override
    public void onDriverPositionChange(OkLocationInfo.LngLat position) {
        mStableDriverLatLng = position;
    }

    /**
     * First raises the car marker to z-index 100 and both end markers to 500, so the pins draw
     * above the car; an exception from a missing marker is swallowed. Status 1 shows the remaining
     * distance and time, or zeros when either is not positive. Status 2 always shows zeros. Status
     * 3 updates only with positive values and otherwise keeps the old tip. Other codes are
     * ignored.
     */
    @Override
    public void onRouteStatusChange(int status, float distance, long time, float
            remainingDistance, long estimatedTime) {
        try {
            mPassengerRouteManager.getCarMarker().zIndex(100);
            mPassengerRouteManager.getStartPointMarker().zIndex(500);
            mPassengerRouteManager.getEndPointMarker().zIndex(500);
        } catch (Exception e) {

        }
        Logger.e("PassengerRouteManager", "onRouteStatusChange status=" + status + " distance=" + distance + " time=" +
                time);
        Logger.e("PassengerRouteManager", "remainingDistance=" + remainingDistance + " estimatedTime=" + estimatedTime +
                "  mOrderStatus =" + mOrderStatus
        );
        switch (status) {
            case 1:
                if (remainingDistance > 0f && estimatedTime > 0L) {
                    updateRouteTips(mOrderStatus, remainingDistance, estimatedTime);
                } else {
                    updateRouteTips(mOrderStatus, 0, 0);
                }
                break;
            case 2:
                updateRouteTips(mOrderStatus, 0, 0);
                break;
            case 3:
                if (remainingDistance > 0f && estimatedTime > 0L) {
                    updateRouteTips(mOrderStatus, remainingDistance, estimatedTime);
                }

                break;
        }
    }

    /**
     * Builds the marker tip from the cached order status. Statuses up to START show the distance
     * to the passenger and SERVICING the distance to the destination; ARRIVE shows a fixed text.
     * Time is truncated to long before formatting, and an empty result falls back to a zero-minute
     * text.
     */
    private void updateRouteTips(int orderStatus, float distance, float time) {
        String timeTips = TripTimeUtils.formatDuration((long) time, false);
        Logger.e("PassengerRouteManager", "markerTips orderStatus=" + orderStatus);
        SpannableStringBuilder markerTips = null;
        if (orderStatus <= TripDataStatus.START) {
            SpanTextBuilder.Builder builder = SpanTextBuilder.create(ResourceUtils.getString(R.string.mytrip_driver_to_me_distance));
            // Metres are used only strictly between 0 and 100, printed as a float, for example 85f
            // becomes "85.0". Other distances become kilometres with one decimal, for example
            // 2340f gives "2.3", and exactly 0 gives "0".
            if (distance < 100 && distance > 0) {
                builder.append(ResourceUtils.getString(R.string.mytrip_m_6, String.valueOf(distance)));
            } else {
                builder.append(ResourceUtils.getString(R.string.mytrip_km_6_, distance != 0 ? new DecimalFormat("0.0").format(distance / 1000.0) : "0"));
            }
            builder.setForegroundColor(ResourceUtils.getColor(R.color.vf03b35)).append("\n");
            if (TextUtils.isEmpty(timeTips)) {
                timeTips = getString(R.string.mytrip_status_zero_minute);
            }
            builder.append(getString(R.string.mytrip_predict_time)).append(timeTips).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
            markerTips = builder.build();
        } else if (orderStatus == TripDataStatus.SERVICING) {
            SpanTextBuilder.Builder builder = SpanTextBuilder.create(getString(R.string.mytrip_driver_to_end_distance));
            if (distance < 100 && distance > 0) {
                builder.append(ResourceUtils.getString(R.string.estimate_txt_metre_6, String.valueOf(distance)));
            } else {
                builder.append(ResourceUtils.getString(R.string.mytrip_km_6, distance != 0 ? new DecimalFormat("0.0").format(distance / 1000.0) : "0"));
            }
            builder.setForegroundColor(ResourceUtils.getColor(R.color.vf03b35)).append("\n");
            if (TextUtils.isEmpty(timeTips)) {
                timeTips = getString(R.string.mytrip_status_zero_minute);
            }
            builder.append(getString(R.string.mytrip_predict_time)).append(timeTips).setForegroundColor(ResourceUtils.getColor(R.color.vf03b35));
            markerTips = builder.build();
            Logger.e("PassengerRouteManager", "markerTips update tips：" + markerTips.toString());
        } else if (orderStatus == TripDataStatus.ARRIVE) {
            markerTips = SpanTextBuilder.create(getString(R.string.mytrip_driver_arrived)).build();
        }
        // Info windows refresh only when a tip was built, so statuses other than those three leave
        // the map as it is.
        if (markerTips != null) {
            mView.showMarkerTips(markerTips);
            mView.showCarInfoWindow(mPassengerRouteManager);
            mView.showMarkerFee();
            mView.showStartInfoWindow(mPassengerRouteManager);
        }
    }

    /**
     * Main refresh, called from onResume and on network recovery. onBefore shows loading; onAfter
     * closes it only when the order is present and otherwise reports a failed load, so an empty
     * response counts as failure. On success it caches the order, broadcasts its status, resolves
     * the carpool flag and coordinates, binds the route, branches on the status and then fetches
     * the latest status message.
     */
    public void fetchCurrentTripOrderInfo() {
        GetRequest request = PaxOk.get(ApiUrls.businessCurrentOrderUrl())
                .params(buildCommonParams());
        JsonBeanCallback<MyOrderTripDataNew> callback = new JsonBeanCallback<MyOrderTripDataNew>(this.getContext()) {


            @Override
            public void onAfter(MyOrderTripDataNew myOrderTripDataNew, Exception e) {
                super.onAfter(myOrderTripDataNew, e);
                if (myOrderTripDataNew != null && myOrderTripDataNew.data != null && myOrderTripDataNew.data
                        .order != null) {
                    mView.closeLoading();
                } else {
                    mView.failLoading();
                }
            }

            @Override
            public void onSuccess(MyOrderTripDataNew orderTripDataNew, Call call, Response response) {
                if (orderTripDataNew != null && orderTripDataNew.data != null && orderTripDataNew.data
                        .order != null) {
                    requestOrderHint(orderTripDataNew.data);
                    mView.showCarImg(orderTripDataNew.data.order.carUrl);
                    fetchShareInfo(orderTripDataNew.data.order);
                    // The IM switch comes from local preferences, defaulting to true, and
                    // overrides the server value before the view draws the order.
                    orderTripDataNew.data.isIMSwitch = PreferenceManager.getInstance().getBoolean("im_switch_state",
                            true);
                    mView.showOrderInfo(orderTripDataNew.data);
                    mMyOrderTripData = orderTripDataNew.data;
                    mOrder = mMyOrderTripData.order;
                    // Assigned directly here, so a fetched status can lower it; handleOrderMessage
                    // afterwards accepts only equal or higher values.
                    mOrderStatus = mOrder.status;
                    notifyOrder(mOrderStatus);
                    if (mOrder != null) {
                        // carpoolMark 1 marks a carpool order; any other value clears a flag that
                        // an earlier socket push may have set.
                        isCarpool = mOrder.carpoolMark == 1;
                    }
                    if (!TextUtils.isEmpty(mOrder.mainOrderNo) && mOrder.mainOrderNo != null) {
                        mMainOrderNo = mOrder.mainOrderNo;
                    }
                    if (!TextUtils.isEmpty(orderTripDataNew.data.common_bookingStartPointLa) && !TextUtils.isEmpty
                            (orderTripDataNew.data.common_bookingStartPointLo)) {
                        double lo = CoordinateParser.parseDouble(orderTripDataNew.data.common_bookingStartPointLo);
                        double la = CoordinateParser.parseDouble(orderTripDataNew.data.common_bookingStartPointLa);
                        if (la > 0 && lo > 0) {
                            mStart = new OkLocationInfo.LngLat(lo, la);
                        }
                    }
                    if (!TextUtils.isEmpty(orderTripDataNew.data.common_bookingEndPointLa) && !TextUtils.isEmpty
                            (orderTripDataNew.data.common_bookingEndPointLo)) {
                        double lo = CoordinateParser.parseDouble(orderTripDataNew.data.common_bookingEndPointLo);
                        double la = CoordinateParser.parseDouble(orderTripDataNew.data.common_bookingEndPointLa);
                        if (la > 0 && lo > 0) {
                            mEnd = new OkLocationInfo.LngLat(lo, la);
                        }
                    }
                    // Needs a route manager from initPassengerRouteManager, and resets the map
                    // state to 0 before the status branches below raise it.
                    setupPassengerRoute(orderTripDataNew.data.order.orderNo, mStart, mEnd);
                    // Below status 30 the passenger's own location marker is shown.
                    if (orderTripDataNew.data.order.status < 30) {
                        addCurrentLocationMarker();
                    }
                    // From status 20 the status is applied and the driver is fetched. Below 20,
                    // the booking date decides between tracking the driver at once and showing a
                    // countdown.
                    if (orderTripDataNew.data.order.status >= 20) {
                        updateOrderStatus(orderTripDataNew.data.order.status);
                        fetchDriverLocation();
                    } else {
                        // When the booking check passes, the map centres on the start, the driver
                        // is fetched and the route manager moves to state 1, all without any
                        // status change.
                        if (TripTimeUtils.isDateBeforeThirtyMinutesAhead(orderTripDataNew.data.order.bookingDate)) {
                            mView.moveLngLatToCenter(mStart, 250);
                            fetchDriverLocation();
                            setOrderState(1);
                        } else {
                            // Otherwise shows the time left until the booking and starts a
                            // countdown that ticks every 60 000 ms. The old countdown is cancelled
                            // first, so only one runs at a time.
                            mView.showMarkerTips(TripTimeUtils.formatDuration(TripTimeUtils.millisUntilDate
                                    (orderTripDataNew.data.order.bookingDate), true));
                            mView.showStartInfoWindow(mPassengerRouteManager);
                            mView.moveLngLatToCenter(mStart, 250);
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                            mCountDownTimer = new StartCountDownTimer(TripTimeUtils.millisUntil(CoordinateParser
                                    .parseDate(orderTripDataNew.data.order.bookingDate)), 60 * 1000);
                            mCountDownTimer.start();
                        }
                    }
                    // Runs after every successful fetch, whatever branch was taken, so the hint
                    // layout and status catch up with the server.
                    getCurrentMsg();
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

        };

        request.execute(callback);
    }

    /**
     * Does nothing without the float-tips presenter; the bean needs orderTripData.order to be
     * non-null.
     */
    public void requestOrderHint(MyOrderTripData orderTripData) {
        if (mFloatTipsPresenter != null) {
            RequestOrderHintBean bean = buildOrderHintBean(orderTripData);
            mFloatTipsPresenter.requestOrderHint(bean);
        }
    }

    @NonNull
    private RequestOrderHintBean buildOrderHintBean(MyOrderTripData orderTripData) {
        RequestOrderHintBean bean = new RequestOrderHintBean();
        bean.token = LoginManager.getToken();
        bean.orderNo = orderTripData.order.orderNo;
        String payAmt = PreferenceManager.getInstance().getString(mOrderNo, "0");
        bean.payAmt = "0".equals(payAmt) ? orderTripData.order.estimatedAmount : payAmt;
        bean.userId = LoginManager.getCustomerId();
        bean.userPhone = LoginManager.getPhone();
        bean.serviceType = mServiceType;
        bean.userType = orderTripData.order.type;
        return bean;
    }


    /**
     * Fetches the driver's last point. A response where both parsed coordinates are 0 counts as no
     * location and is ignored; otherwise the point is stored and shown.
     */
    private void fetchDriverLocation() {
        PostRequest request = PaxOk.post(ApiUrls.driverCurrentAddrUrl())
                .params(buildCommonParams());
        JsonBeanCallback<DriverLocationData> callback = new JsonBeanCallback<DriverLocationData>(getContext()) {
            @Override
            public void onSuccess(DriverLocationData driverLocationData, Call call, Response response) {
                if (driverLocationData != null) {
                    double lat = CoordinateParser.parseDouble(driverLocationData.common_driverPointLa);
                    double lng = CoordinateParser.parseDouble(driverLocationData.common_driverPointLo);
                    //车辆旋转角度
                    double bearing = CoordinateParser.parseDouble(driverLocationData.bearing);
                    if (lat != 0 || lng != 0) {
                        mDriverLatLng = new OkLocationInfo.LngLat(lng, lat);
                        showDriverLocation(driverLocationData, mDriverLatLng);
                    }
                }
            }

        };
        request.execute(callback);
    }

    /**
     * Also starts the socket subscription, so later positions arrive as 5002 pushes. Both
     * coordinate pairs of the CarInfo get the same point, so resolveDriverLngLat returns it under
     * either location policy.
     */
    private void showDriverLocation(DriverLocationData data, OkLocationInfo.LngLat carLatLng) {
        if (!mDestory) {
            registerDriverLocation();
            CarInfo carInfo = new CarInfo();
            carInfo.setImageUrl("http://img.ridecdn.example/statics/touch/app5/images/car_h.png");
            carInfo.setLat(carLatLng.mLatitude);
            carInfo.setLon(carLatLng.mLongitude);
            carInfo.setGaode_lat(carLatLng.mLatitude);
            carInfo.setGaode_lon(carLatLng.mLongitude);
            updateDriverPosition(carInfo);
        }
    }

    private void updateDriverPosition(CarInfo carInfo) {
        mDriverLatLng = resolveDriverLngLat(carInfo);
    }

    /**
     * Picks the coordinate pair that matches the active location SDK: lat/lon for BAIDU, the
     * gaode_ pair for GAODE. Any other policy gives null, which clears the stored driver position.
     */
    private OkLocationInfo.LngLat resolveDriverLngLat(CarInfo carInfo) {
        OkLocationInfo.LngLat lngLat;
        switch (OkLocation.getCurrentLocationPolicy()) {
            case BAIDU:
                lngLat = new OkLocationInfo.LngLat(carInfo.getLon(), carInfo.getLat());
                break;
            case GAODE:
                lngLat = new OkLocationInfo.LngLat(carInfo.getGaode_lon(), carInfo.getGaode_lat());
                break;
            default:
                lngLat = null;
        }
        return lngLat;
    }

    /**
     * Stops driver pushes and fee polling while the screen is hidden; onResume and the next
     * applied status bring them back.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterDriverLocation();
        stopTripTimer();
    }

    /**
     * Refetches the order, forces a socket reconnect and, for a status from 20 to 35 known before
     * the pause, subscribes to driver positions again. The fee timer is not restarted here; it
     * restarts when the fetch applies SERVICING or a charging status on a "B" order.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchCurrentTripOrderInfo();
        mSocketReconnectHandler.post(mSocketReconnectRunnable);
        if (mOrderStatus >= 20 && mOrderStatus <= 35) {
            registerDriverLocation();
        }
    }

    /**
     * The flag is set before the connection and order are checked, so a call without either only
     * records the wish, and onSocketConnect later fulfils it. While the flag stays set, further
     * calls send nothing.
     */
    private void registerDriverLocation() {
        if (!mRegisterDriver) {
            mRegisterDriver = true;
            if (mConnectionManager != null && mOrder != null) {
                DriverLocationRq rq = new DriverLocationRq(getContext(), true);
                rq.setDriverId(mOrder.driverId);
                mConnectionManager.send(rq);
            }
        }
    }

    /**
     * The unsubscribe request carries no driver id. Without a connection nothing is sent and the
     * flag stays as it was.
     */
    private void unregisterDriverLocation() {
        if (mConnectionManager != null) {
            mRegisterDriver = false;
            DriverLocationRq rq = new DriverLocationRq(getContext(), false);
            mConnectionManager.send(rq);
        }
    }

    /**
     * Carpool orders use the carpool status endpoint; all others use the customer order status
     * endpoint. Both feed handleOrderMessage.
     */
    public void getCurrentMsg() {
        if (isCarpool) {
            getCarpoolStatus();
        } else {
            getCurrentTripOrderStatus();
        }
    }

    /**
     * The carpool endpoint returns one OrdersBean in data; a null msg or data is ignored.
     */
    private void getCarpoolStatus() {
        GetRequest request = PaxOk.get(ApiUrls.zhuancheOrderStatusUrl()).params
                (buildCommonParams());
        JsonBeanCallback<CurrentTripOrderMsgCarpool> callBack = new JsonBeanCallback<CurrentTripOrderMsgCarpool>
                (getContext()) {

            @Override
            public void onSuccess(CurrentTripOrderMsgCarpool msg, Call call, Response response) {
                if (msg != null && msg.data != null) {
                    CurrentTripOrderMsg.OrdersBean orders = msg.data;
                    handleOrderMessage(orders);
                }
            }
        };
        request.execute(callBack);
    }


    /**
     * Only the first entry of orders is used. An empty list or an error is only logged, leaving
     * the screen unchanged.
     */
    private void getCurrentTripOrderStatus() {
        PostRequest request = PaxOk.post(ApiUrls.customerOrderStatusUrl()).params
                (buildCommonParams());
        JsonBeanCallback<CurrentTripOrderMsg> callback = new JsonBeanCallback<CurrentTripOrderMsg>(mView.getContext
                ()) {

            @Override
            public void onSuccess(CurrentTripOrderMsg msg, Call call, Response response) {
                if (msg != null && msg.orders != null && !msg.orders.isEmpty()) {
                    CurrentTripOrderMsg.OrdersBean orders = msg.orders.get(0);
                    handleOrderMessage(orders);
                } else {
                    Logger.e("PassengerRouteManager", "getCurrentTripOrderStatus onSuccess but orders is null");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Logger.e("PassengerRouteManager", "getCurrentTripOrderStatus ERROR");
            }
        };
        request.execute(callback);
    }


    /**
     * Both the id and the number must match, so status pushes for any other order are ignored.
     */
    private void onOrderStatusChanged(@NonNull CurrentOrderStatus status) {
        if (TextUtils.equals(mOrderId, status.orderId) && TextUtils.equals(mOrderNo, status.orderNo)) {
            //状态改为这个就主动去请求更新
            getCurrentMsg();
        }
    }

    /**
     * Statuses lower than the current one are dropped, so a late response cannot move the screen
     * back. The same status above 30 only refreshes the hint layout. A change between two values
     * of the pay band 40 to 43, or of the rate band 45 to 55, is dropped: going from 40 to 42
     * neither navigates again nor refreshes anything. Anything else is stored, broadcast and
     * applied, including a repeated status of 30 or less, for example 20 to 20.
     */
    private void handleOrderMessage(@NonNull CurrentTripOrderMsg.OrdersBean orders) {
        if (!mDestory && (mOrderStatus <= orders.status)) {
            if (mOrderStatus == orders.status && (mOrderStatus > 30)) {
                mView.showHitLayout(orders);
            } else {
                if ((isPayStatus(mOrderStatus) && isPayStatus(orders.status))
                        || (isRateStatus(mOrderStatus) && isRateStatus(orders.status))) {
                    return;
                }
                mOrderStatus = orders.status;
                notifyOrder(mOrderStatus);
                // From status 30 the popup menu data is refreshed before the hint layout and the
                // status are applied.
                if (mOrderStatus >= 30) {
                    mView.updatePopwindowData();
                }
                mView.showHitLayout(orders);
                updateOrderStatus(mOrderStatus);
            }

        }
    }

    private boolean isPayStatus(int orderStatus) {
        return orderStatus >= 40 && orderStatus <= 43;
    }

    private boolean isRateStatus(int orderStatus) {
        return orderStatus >= 45 && orderStatus <= 55;
    }

    /**
     * Maps a status to a map state, a title and a navigation step. Map state 1 follows START, 2
     * follows ARRIVE or a "B" charging order, 3 follows SERVICING, and 4 marks the order leaving
     * this screen. Status values not listed here change nothing.
     */
    private void updateOrderStatus(int orderStatus) {
        switch (orderStatus) {
            // The start info window is hidden only when a countdown exists.
            case TripDataStatus.START:
                //司机已启程
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mView.hideStartInfoWindow(mPassengerRouteManager);
                }
                setOrderState(1);
                mView.notifyServiceTitle(getString(R.string.mytrip_current_trip_waiting));
                Logger.e("updateOrderStatus", "TripDataStatus.START");
                break;
            case TripDataStatus.ARRIVE:
                //司机到达

                setOrderState(2);
                mView.showMarkerTips(getString(R.string.mytrip_driver_arrived));
                mView.showCarInfoWindow(mPassengerRouteManager);
                mView.notifyServiceTitle(getString(R.string.mytrip_current_trip_driver_arrive));
                Logger.e("updateOrderStatus", "TripDataStatus.ARRIVE");
                break;
            // Removes the passenger marker and starts polling the fee every ten seconds.
            case TripDataStatus.SERVICING:
                //开始服务
                mView.removeCurrentMarker();
                setOrderState(3);
                mView.notifyServiceTitle(getString(R.string.mytrip_current_trip_in_service));
                mView.notifyInServiceUI(isCarpool);
                startTripTimer();
                Logger.e("updateOrderStatus", "TripDataStatus.SERVICING");
                break;
            case TripDataStatus.WAITACCOUNT:
            case TripDataStatus.CHARGEING:
                // Order numbers containing "B" stay on this screen in an in-service state and
                // fetch status again. All others stop tracking, set mDestory and open payment.
                if (!mOrderNo.contains("B")) {
                    setOrderState(4);
                    unregisterDriverLocation();
                    stopTripTimer();
                    mDestory = true;
                    mView.gotoToPayOrder(mOrderId, mOrderNo);
                } else {
                    //开始服务
                    getCurrentMsg();
                    setOrderState(2);
                    mView.hideCarInfoWindow(mPassengerRouteManager);
                    mView.notifyServiceTitle(getString(R.string.mytrip_current_trip_in_service));
                    startTripTimer();
                    mView.notifyInServiceUI(isCarpool);
                    mView.hideCopyPwd();
                }
                clearOrderTips();
                // Every exit branch removes the pay amount cached under mOrderNo that
                // buildOrderHintBean reads.
                PreferenceManager.getInstance().remove(mOrderNo);
                Logger.e("updateOrderStatus", "TripDataStatus.orderStatus =" + orderStatus);
                break;
            case TripDataStatus.POST_PAY:
                setOrderState(4);
                unregisterDriverLocation();
                stopTripTimer();
                mDestory = true;
                mView.gotoPostPayOrder(mOrderId, mOrderNo);
                clearOrderTips();
                PreferenceManager.getInstance().remove(mOrderNo);
                Logger.e("updateOrderStatus", "TripDataStatus.POST_PAY");
                break;
            case TripDataStatus.ACCOUNT:
            case TripDataStatus.COMPLETE:
            case TripDataStatus.DISSENT:
                setOrderState(4);
                unregisterDriverLocation();
                stopTripTimer();
                mDestory = true;
                mView.gotoDriverRate(mOrderId, mOrderNo);
                clearOrderTips();
                PreferenceManager.getInstance().remove(mOrderNo);
                Logger.e("updateOrderStatus", "TripDataStatus.orderStatus =" + orderStatus);
                break;
            case TripDataStatus.CANCELED:
                setOrderState(4);
                unregisterDriverLocation();
                stopTripTimer();
                mDestory = true;
                mView.closePage();
                clearOrderTips();
                PreferenceManager.getInstance().remove(mOrderNo);
                Logger.e("updateOrderStatus", "TripDataStatus.CANCELED");
                break;
        }
    }

    private void clearOrderTips() {
        //删除临时订单缓存
        SpListStore listStore = new SpListStore(getContext(), "tip");
        List<String> orderList = listStore.loadList("orderNum", String.class);
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (TextUtils.equals(orderList.get(i), mOrderNo)) {
                    orderList.remove(i);
                }
            }
        }
        orderList = listStore.loadList("orderNum", String.class);
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (TextUtils.equals(orderList.get(i), mOrderNo)) {
                    orderList.remove(i);
                }
            }
        }
    }

    /**
     * Shared by the order, driver-location and status requests, which are tied to the order only
     * through orderNo, together with the token, the version and clientType "0".
     */
    private HttpParams buildCommonParams() {
        final HttpParams params = new HttpParams();
        params.put("clientType", "0");
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        return params;
    }

    /**
     * Sends driver and car details from the fetched order to get share text. It runs on every
     * successful fetch; a null response keeps the previous share data.
     */
    private void fetchShareInfo(MyOrderTripData.Order order) {
        final HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderId", order.orderId);
        params.put("orderNo", order.orderNo);
        params.put("driverName", order.driverName);
        params.put("photoSrct", order.photoSrct);
        params.put("modelName", order.modelDetail);
        params.put("licensePlates", order.licensePlates);
        params.put("driverGrade", order.driverScore);
        params.put("driverId", order.driverId);

        PostRequest request = PaxOk.post(ApiUrls.tripShareUrl()).params(params);
        JsonBeanCallback<ShareInfoMsg> callback = new JsonBeanCallback<ShareInfoMsg>(mView.getContext()) {
            @Override
            public void onSuccess(ShareInfoMsg shareInfoMsg, Call call, Response response) {
                if (shareInfoMsg != null) {
                    mShareInfoMsg = shareInfoMsg;
                }
            }
        };
        request.execute(callback);
    }

    /**
     * Carpool orders go to cancelCarpoolOrder. Others post the order number as charteredNo to the
     * endpoint from cancelOrderUrl, with a progress dialog around the request. A null response
     * shows ErrorMessages code 1; otherwise the view starts the cancel-reason flow with the
     * response.
     */
    public void cancelOrder() {
        if (isCarpool) {
            cancelCarpoolOrder();
        } else {
            final HttpParams params = new HttpParams();
            params.put("token", LoginManager.getToken());
            params.put("charteredNo", mOrderNo);

            PostRequest request = PaxOk.post(cancelOrderUrl()).params(params);
            JsonBeanCallback<DailyCancelOrderResponse> callback = new JsonBeanCallback<DailyCancelOrderResponse>
                    (mView
                            .getContext()) {

                @Override
                public void onSuccess(DailyCancelOrderResponse s, Call call, Response response) {
                    if (s == null) {
                        showToast(ErrorMessages.getMessage(1));
                    } else {
                        //跳转取消原因页面
                        mView.doCancelReason(s);
                    }
                }

                @Override
                public void onAfter(DailyCancelOrderResponse dailyCancelOrderResponse, Exception e) {
                    super.onAfter(dailyCancelOrderResponse, e);
                    closePDialog();
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog();
                }
            };
            request.execute(callback);
        }

    }

    /**
     * type 1 is sent on every call. A null response or null data shows message 1, a non-zero code
     * shows the server's msg, and code 0 opens the cancel-reason flow.
     */
    private void cancelCarpoolOrder() {
        final HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        params.put("type", 1);

        PostRequest request = PaxOk.post(ApiUrls.carpoolingCancelOrderApticipationUrl()).params
                (params);
        JsonBeanCallback<CarpoolCancelOrderResponse> callback = new
                JsonBeanCallback<CarpoolCancelOrderResponse>(mView.getContext()) {

                    @Override
                    public void onSuccess(CarpoolCancelOrderResponse carpoolCancelOrderResponse, Call call, Response
                            response) {
                        if (carpoolCancelOrderResponse == null || carpoolCancelOrderResponse.data == null) {
                            showToast(ErrorMessages.getMessage(1));
                        } else {
                            if (carpoolCancelOrderResponse.code != 0) {
                                showToast(carpoolCancelOrderResponse.msg);
                            } else {
                                //跳转取消原因页面
                                mView.doCancelReason(carpoolCancelOrderResponse);
                            }
                        }
                    }

                    @Override
                    public void onAfter(CarpoolCancelOrderResponse carpoolCancelOrderResponse, Exception e) {
                        super.onAfter(carpoolCancelOrderResponse, e);
                        closePDialog();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }
                };
        request.execute(callback);
    }

    /**
     * Matched by orderId only; a null message or one for another order is ignored.
     */
    private void onCancelOrderMessage(CancelOrder cancelOrder) {
        if (cancelOrder != null && TextUtils.equals(cancelOrder.orderId, mOrderId)) {
            mView.orderCancel();
        }
    }

    /**
     * Same orderId match as the plain cancel push; it is reached only for carpool command 2581
     * with a CANCELED status.
     */
    private void onCarpoolOrderCancel(CurrentOrderStatus status) {
        if (status != null && TextUtils.equals(status.orderId, mOrderId)) {
            mView.orderCancel();
        }
    }

    /**
     * Forwarded only when the orderNo matches; a null CIP is ignored.
     */
    private void handCip(CIP cip) {
        if (cip != null) {
            if (TextUtils.equals(cip.orderNo, mOrderNo)) {
                mFloatTipsPresenter.handCip(cip);
            }
        }
    }

    /**
     * Does nothing until fetchShareInfo has succeeded at least once.
     */
    public void share() {
        if (mShareInfoMsg != null) {
            mView.share(mShareInfoMsg.title, mShareInfoMsg.desc, mShareInfoMsg.url, mShareInfoMsg.icon);
        }
    }

    /**
     * Needs a loaded order, since mMyOrderTripData is read without a null check. isHide 1 with a
     * non-empty hideMsg shows that message before calling; any other case calls directly.
     */
    public void makeVirtualCall() {
        if (mMyOrderTripData.order.isHide == 1 && !TextUtils.isEmpty(mMyOrderTripData.order.hideMsg)) {
            mView.showVirtualDialogAndCallPhone(mMyOrderTripData.order.hideMsg);
        } else {
            mView.callPhone();
        }
    }

    //请求成功后将订单的隐私号提示标记为已处理
    public void requestSelectNotifyPic() {
        // The request carries no parameters. On success only the local isHide becomes 2, which
        // skips the dialog in makeVirtualCall, and the next order fetch overwrites it.
        final HttpParams params = new HttpParams();

        PostRequest request = PaxOk.post(ApiUrls.hidePhoneNoMsgUrl()).params(params);
        JsonBeanCallback<DailyCancelOrderResponse> callback = new JsonBeanCallback<DailyCancelOrderResponse>(mView
                .getContext()) {

            @Override
            public void onSuccess(DailyCancelOrderResponse s, Call call, Response response) {
                if (mMyOrderTripData != null && mMyOrderTripData.order != null) {
                    mMyOrderTripData.order.isHide = 2;
                }
            }

            @Override
            public void onAfter(DailyCancelOrderResponse dailyCancelOrderResponse, Exception e) {
                super.onAfter(dailyCancelOrderResponse, e);

            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }
        };
        request.execute(callback);
    }

    /**
     * The booking start is passed to setOrderProperty twice, together with mMainOrderNo and
     * isCarpool as they stand when the order is fetched. The view then gets the manager and the
     * camera is fitted to both ends.
     */
    private void setupPassengerRoute(String orderId, OkLocationInfo.LngLat start, OkLocationInfo.LngLat end) {
        mPassengerRouteManager.setOrderProperty(mMainOrderNo, isCarpool, orderId, start, start, end);
        setOrderState(0);
        mView.onPassengerRouteManagerInit(mPassengerRouteManager, start, end);
        fitMapToRoute();
    }

    /**
     * Fits the camera to the booking start and end with a padding of 250.
     */
    private void fitMapToRoute() {
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        builder.setLngLatList(mStart, mEnd);
        builder.setPadding(250);
        OkLngLatBounds routeBounds = builder.build();
        mView.updateMapBounds(routeBounds);
    }

    private void addCurrentMarker(OkLocationInfo.LngLat currentLatLng) {
        mView.addCurrentMarker(currentLatLng);
    }

    /**
     * Uses the SDK's cached location when there is one. Otherwise, if
     * ActivityUtils.canRequestLocation allows it, one fix is requested and its result adds the
     * marker through OnLocationDone.
     */
    private void addCurrentLocationMarker() {
        OkLocationInfo okLocationInfo = OkLocation.getCurrentLocation();
        if (okLocationInfo != null) {
            mCurrentLngLat = new OkLocationInfo.LngLat(okLocationInfo.getLongitude(), okLocationInfo.getLatitude());
            addCurrentMarker(mCurrentLngLat);
        } else {
            if (ActivityUtils.canRequestLocation(mView.getContext())) {
                //如果没有定位信息,去请求一次定位
                OkLocation.with(mView.getContext()).onDone(this).onField(this).request();
            }
        }
    }

    /**
     * Recentres the map. From status 20 it centres on the animated driver position, falls back to
     * the raw one, and does nothing when neither exists; below 20 it centres on the booking start.
     */
    public void requestLocation() {
        if (mOrderStatus >= 20) {
            OkLocationInfo.LngLat latlng;
            if (mStableDriverLatLng != null) {
                latlng = mStableDriverLatLng;
            } else if (mDriverLatLng != null) {
                latlng = mDriverLatLng;
            } else {
                latlng = null;
            }
            if (latlng != null) {
                mView.moveLngLatToCenter(latlng, 100);
            }
        } else {
            mView.moveLngLatToCenter(mStart, 250);
        }
    }

    /**
     * Every fix updates mCurrentLngLat. From status 30 the continuous updates started in onCreate
     * are aborted; below 30 the passenger marker moves to the new fix.
     */
    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        if (okLocationInfo == null) {
            Logger.e(TAG, "okLocationInfo == null");
        } else {
            mCurrentLngLat = new OkLocationInfo.LngLat(okLocationInfo.getLongitude(), okLocationInfo.getLatitude());
            if (mOrderStatus >= 30) {
                OkLocation.with(getContext().getApplicationContext()).abort();
            } else {
                addCurrentMarker(mCurrentLngLat);
            }
        }
    }

    @Override
    public void OnLocationField(int errorCode) {
        Logger.e(TAG, "OnLocationField type =");
    }


    /**
     * No-op without a route manager. States 1 and 3 also set the track refresh interval to 5 and
     * 10, in the manager's units; other states keep the previous interval.
     */
    private void setOrderState(int state) {
        if (mPassengerRouteManager != null) {
            switch (state) {
                case 1:
                    mPassengerRouteManager.setRefreshTrackInterval(5);
                    break;
                case 3:
                    mPassengerRouteManager.setRefreshTrackInterval(10);
                    break;
            }
            mPassengerRouteManager.setOrderState(state);
        }
    }

    /**
     * Share, id 2, is always listed. Cancel, id 3, is added for every service type except 6 and 7,
     * and its icon and enabled flag follow isCanCancel.
     */
    public List<PopWindowData> initPopwindowData(boolean isCanCancel) {
        final List<PopWindowData> datas = new ArrayList<>();
        PopWindowData shareData = new PopWindowData(2, getString(R.string.mytrip_share), R.drawable.ic_share, true);
        datas.add(shareData);
        switch (mServiceType) {
            case 6:
            case 7:
                break;
            default:
                PopWindowData cancelData = new PopWindowData(3, getString(R.string.mytrip_cancel_trip), isCanCancel ? R.drawable.push_black_list : R.drawable.ic_order_cancel_disable, isCanCancel);
                datas.add(cancelData);
                break;
        }
        return datas;
    }

    /**
     * Sends orderNo and status as a local broadcast. The action is "daily_child_order_change" for
     * service types 6 and 7, "several_days_child_order_change" for 10 and "normal_order_change"
     * otherwise, so only receivers for that action see it.
     */
    public void notifyOrder(int orderStatus) {
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("orderStatus", orderStatus);
        switch (mServiceType) {
            case 6:
            case 7:
                intent.setAction("daily_child_order_change");
                break;
            case 10:
                intent.setAction("several_days_child_order_change");
                break;
            default:
                intent.setAction("normal_order_change");
                break;
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Service types 15 to 18 use one cancel endpoint; all others use the default chartered one.
     */
    private String cancelOrderUrl() {
        String url;
        switch (mServiceType) {
            case 15:
            case 16:
            case 17:
            case 18:
                url = ApiUrls.szhkCancelOrderApticipationUrl();
                break;
            default:
                url = ApiUrls.cancelCharteredOrderApticipationAltUrl();
        }
        return url;
    }

    /**
     * These three click handlers only forward to the float-tips presenter when it exists.
     */
    public void clickGoRechargeBtn() {
        if (mFloatTipsPresenter != null) {
            mFloatTipsPresenter.clickGoRechargeBtn();
        }
    }

    public void clickWaitMinutesBtn() {
        if (mFloatTipsPresenter != null) {
            mFloatTipsPresenter.clickWaitMinutesBtn();
        }
    }

    public void clickFloatView() {
        if (mFloatTipsPresenter != null) {
            mFloatTipsPresenter.clickFloatView();
        }
    }

    /**
     * Fee polling state; both are null while polling is stopped.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Built without a Looper argument, so it uses the Looper of the thread that created the
     * presenter. It moves the Timer's ticks off the Timer thread before fetchTripFee runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fetchTripFee();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Schedules at once and then every 10 000 ms. A TimerTask can be scheduled only once, so a
     * second call while polling reuses the same task, Timer throws IllegalStateException, and the
     * catch keeps the existing schedule. After stopTripTimer both are null, so a new pair is
     * built.
     */
    private void startTripTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        if (timer != null && timerTask != null) {
            try {
                timer.schedule(timerTask, 0, 10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A cancelled Timer cannot be reused, so both references are cleared to let startTripTimer
     * build new ones.
     */
    private void stopTripTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Countdown before a booked trip. Each tick either redraws the time left or stops itself and
     * hides the start info window.
     */
    private class StartCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时的总时长, 单位毫秒
         * @param countDownInterval 回调 onTick() 的间隔, 单位毫秒
         */
        public StartCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * On natural expiry only the start info window is hidden; the driver is not fetched here.
         */
        @Override
        public void onFinish() {
            mView.hideStartInfoWindow(mPassengerRouteManager);
            this.cancel();
        }

        @Override
        public void onTick(long milliSec) {
            // Splits the time left into whole days, hours within the day and minutes within the
            // hour. For 93 780 000 ms: 93 780 s gives 1 day, hour 26 % 24 = 2 and minute 1563 % 60
            // = 3, so only the day count is shown.
            long leftSecound = milliSec / 1000;
            long day = leftSecound / (24 * 60 * 60);
            long hour = (leftSecound / (60 * 60)) % 24;
            long minute = (leftSecound / 60) % 60;
            // Once no days or hours remain and the minutes are 30 or fewer, it fetches the driver
            // and stops. It also stops when the status reaches 20 through another path.
            if (day == 0 && hour == 0 && minute <= 30) {
                //30分钟以内
                fetchDriverLocation();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mView.hideStartInfoWindow(mPassengerRouteManager);
                }
                this.cancel();
            } else if (mOrderStatus >= 20) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mView.hideStartInfoWindow(mPassengerRouteManager);
                }
                this.cancel();
            } else {
                SpanTextBuilder.Builder spanTextBuilder = SpanTextBuilder.create(getString(R.string.mytrip_from_starting_there));
                if (day > 0) {
                    spanTextBuilder.append(String.valueOf(day)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.mytrip_day));
                } else if (hour > 0) {
                    spanTextBuilder.append(String.valueOf(hour)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.mytrip_hour))
                            .append(String.valueOf(minute)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.mytrip_minute));
                } else {
                    spanTextBuilder.append(String.valueOf(minute)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.mytrip_minute));
                }
                mView.showMarkerTips(spanTextBuilder.build());
                mView.showStartInfoWindow(mPassengerRouteManager);
            }
        }
    }

    /**
     * Posts the fee as an EventBus event instead of calling the view, so whatever subscribes to
     * CurrentTripOrderFee draws it. A null response posts nothing, and only orderNo is sent,
     * without the common parameters.
     */
    private void fetchTripFee() {
        HttpParams fee = new HttpParams();
        fee.put("orderNo", mOrderNo);

        PostRequest request = PaxOk.post(ApiUrls.realtimeCostUrl()).params(fee);
        JsonBeanCallback<CurrentTripOrderFee> callback = new JsonBeanCallback<CurrentTripOrderFee>(mView.getContext()) {

            @Override
            public void onSuccess(CurrentTripOrderFee currentTripOrderFee, Call call, Response response) {
                if (currentTripOrderFee != null) {
                    EventBus.getDefault().post(currentTripOrderFee);
                }
            }

            @Override
            public void onAfter(CurrentTripOrderFee currentTripOrderFee, Exception e) {
                super.onAfter(currentTripOrderFee, e);

            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }
        };
        request.execute(callback);
    }


}
