/*
 * Drives the current-trip screen of a taxi order: it loads the driver's details over HTTP, then
 * reacts to socket pushes for driver position, dispatch, status changes and payment, and tells the
 * view what to draw. Flow starts in onCreate, which registers for EventBus (a sticky SocketConfig
 * opens the socket) and starts continuous passenger location, while getDriverInfo leads to
 * applyDriverInfo and then dispatchByStatus, which parses the booked start and end points and
 * either shows the driver or starts a countdown to the booking time. The methods share
 * mOrderStatus, mDriverLocation, mStart, mEnd, carInfo and the first-show and first-route flags,
 * and write the static TaxiPageState fields that other screens read. mOrderStatus thresholds (at
 * or below 20, 25, 30, 40, 50, 60 and above) pick the map framing, route, title and navigation.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiTripContract.TaxiTripView;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiPageState;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.SocketConfig;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.ActivityInfo;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverLocationBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderStatusChangedBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiStatusTexts;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the location-failure listener only to toast a message; all other work happens in the
 * socket adapter, EventBus handlers and lifecycle overrides below.
 */
public class TaxiCurrentTripPresenter extends AbsPresenter<TaxiTripView> implements IOkLocationManager.OnLocationFieldListener {
    //socket连接管理
    private IConnectionManager mConnectionManager;
    /**
     * Compared with mIsPay; when they match, payment text is cleared instead of showing a payment
     * method.
     */
    public static final int ACCOUNT_PAID = 1;//账户已支付

    //是否是第一次展示司机小车
    private boolean isFirstShowCar = true;

    //如果要规划路线需要知道司机的位置
    private boolean isNeedDriverLocation = true;

    private TaxiAllocOrderBean mAllocOrder;

    /**
     * Set only in getDriverInfo; every socket payload and EventBus payment event is compared with
     * it, so messages for any other order id are ignored.
     */
    private String mOrderId;
    public static final int CUR_TRIP_TO_ORDER_DETAIL = 1;
    /**
     * Passed as the source code to TaxiOrderDetailActivity.start by jumpToOrderDetail.
     */
    public static final int TRIP_TO_ORDER_DETAIL = 2;

    //司机经纬度
    private OkLocationInfo.LngLat mDriverLocation;
    /**
     * Both points come from the allocation order's booking fields, parsed with index 0 first; the
     * start point is also the map's first framing point at every status.
     */
    private OkLocationInfo.LngLat mStart;
    private OkLocationInfo.LngLat mEnd;
    /**
     * Last known driver position bean: first built from the driver-info response, then replaced by
     * every 502 socket message, and re-sent to handleFirstDriverCar when the countdown or status
     * 25 needs the driver shown.
     */
    private TaxiDriverLocationBean carInfo;
    /**
     * 剩余多少时间，开启倒计时
     */
    private StartCountdownTimer mCountDownTimer;


    /**
     * Central trip state, written by the driver-info response, 506 status messages and 507/508
     * payment messages; most view decisions below branch on it.
     */
    private int mOrderStatus;

    /**
     * Taken from the driver-info response and from updateIsPay; decides whether status changes
     * clear or refill the payment text.
     */
    private int mIsPay;

    /**
     * Message from the driver-info response, handed unchanged to the online payment dialog.
     */
    private String mDispatchAmountMsg;
    //乘客位置
    private OkLocationInfo.LngLat mLngLat;

    /**
     * Makes the first status-30 route run from the booked start to the end and mark both points;
     * later routes run from the driver's live position.
     */
    private boolean isFirstRoute = true;
    /**
     * Copied into every carInfo and written as text into TaxiPageState.pageStatusText while the
     * driver is shown.
     */
    private int mDriverId;

    /**
     * Set in onDestroy so that socket messages arriving after teardown are dropped.
     */
    private boolean mDestroy;
    //在线支付状态
    private int mOnlinePayStatus = 0;

    /**
     * Updated with each continuous location fix, alongside mLngLat.
     */
    private OkLocationInfo mMyLocation;

    //当前服务
    private int mServiceType = -1;


    //客服链接
    private String mKefuUrl;

    /**
     * The view must not be null; the service type is later forwarded to the order detail page and
     * to click reporting.
     */
    public TaxiCurrentTripPresenter(@NonNull TaxiTripView taxiTripView,TaxiAllocOrderBean taxiAllocOrderBean,int serviceType) {
        super(taxiTripView);
        mAllocOrder = taxiAllocOrderBean;
        mServiceType = serviceType;
    }

    /**
     * Counts down to the booking time while the driver is still hidden, refreshing the
     * start-marker tip on each tick and switching to driver display once 30 minutes or less
     * remain.
     */
    private class StartCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public StartCountdownTimer(long millisInFuture, long countDownInterval) {
            // Ticks are requested every 60000 ms by showStartCountdown, so the minute figure
            // updates once a minute.
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reached only if the 30-minute switch in onTick never fired; it just hides the info
         * window.
         */
        @Override
        public void onFinish() {
            mView.hideStartInfoWindow();
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 95,400,000 ms left gives 95,400 s, so days 1, hours 95,400 / 3600 = 26 then
            // 26 % 24 = 2, minutes 1590 % 60 = 30, shown as 1 day 2 hours 30 minutes.
            long totalSeconds = millisUntilFinished / 1000;
            long days = totalSeconds / 86400;
            long hours = totalSeconds / 3600 % 24; // 转换为小时并取余
            long minutes = totalSeconds / 60 % 60; // 转换为分钟并取余
            // With 30 minutes or less left (e.g. 1,800,000 ms gives minutes 30), the driver marker
            // is shown, page state saved and the timer stopped instead of updating the tip; the
            // return skips the text below.
            if (days == 0 && hours == 0 && minutes <= 30) {
                isNeedDriverLocation = true;
                //传递司机信息
                handleFirstDriverCar(carInfo);
                saveTripState(mDriverId);
                // The field normally points at this same timer, so this cancels it and hides the
                // start info window before the local cancel.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mView.hideStartInfoWindow();
                }
                cancel();
                return;
            }
            // Units above the largest non-zero one are left out; each number gets the highlight
            // colour and is followed by its unit string.
            SpanTextBuilder.Builder spanTextBuilder = SpanTextBuilder.create(getString(R.string.taxi_trip_from_starting_there));
            if (days > 0) {
                //还剩多少天时分
                spanTextBuilder.append(String.valueOf(days)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_day)).
                        append(String.valueOf(hours)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_hour)).
                        append(String.valueOf(minutes)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_minute));
            } else if (hours > 0) {
                //还剩多少时分
                spanTextBuilder.append(String.valueOf(hours)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_hour)).
                        append(String.valueOf(minutes)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_minute));
            } else {
                //还剩多少分
                spanTextBuilder.append(String.valueOf(minutes)).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_minute));
            }
            // Replaces the tip above the start marker on every tick.
            mView.showMarkerTips(spanTextBuilder.build());
        }
    }

    /**
     * Receives every socket message for this page and switches on the command number; each body is
     * parsed only when present.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // Callbacks can still arrive after onDestroy if the receiver was not yet removed, and
            // the view must not be touched then.
            if (mDestroy) {
                return;
            }
            SocketResponse socketResponse = AbsSocketResponse.parse(data);
            int cmd = socketResponse.getCmd();
            switch (cmd) {
                // The driver id is not taken from the payload; it is overwritten with the one from
                // the driver-info response before updating the map.
                case 502://司机经纬度
                    JsonElement element = AbsSocketResponse.parseBody(data);
                    if (element != null) {
                        carInfo = JsonUtils.fromJson(element, TaxiDriverLocationBean.class);
                        carInfo.driverId = mDriverId;
                        updateDriverLocation(carInfo);
                    }
                    break;
                // Only a matching order id is handled; the page is then closed with status 60 and
                // the order id.
                case 505://自动派单成功
                    JsonElement jsonElement = AbsSocketResponse.parseBody(data);
                    if (jsonElement != null) {
                        TaxiAllocOrderBean taxiAllocOrderBean = JsonUtils.fromJson(jsonElement, TaxiAllocOrderBean.class);
                        if (taxiAllocOrderBean != null && TextUtils.equals(taxiAllocOrderBean.orderId, mOrderId)) {
                            mOrderId = taxiAllocOrderBean.orderId;
                            mView.updateOrderStatus(mOrderStatus);
                            mView.finishPage(60, mOrderId);
                        }
                    }
                    break;
                // Order matching and all view updates are done inside handleOrderStatusChanged.
                case 506://订单信息更新
                    JsonElement orderStatusChangeElement = AbsSocketResponse.parseBody(data);
                    if (orderStatusChangeElement != null) {
                        TaxiOrderStatusChangedBean orderStatusChangedBean = JsonUtils.fromJson(orderStatusChangeElement, TaxiOrderStatusChangedBean.class);
                        handleOrderStatusChanged(orderStatusChangedBean);
                    }
                    break;
                // Both commands share parsing; handlePayeeCashMessage uses cmd to pick the
                // handler.
                case 507://收款
                case 508://现金支付成功
                    JsonElement payElement = AbsSocketResponse.parseBody(data);
                    if (payElement != null) {
                        handlePayeeCashMessage(payElement, cmd);
                    }
                    break;
            }
        }
    };


    /**
     * A JSON syntax error is logged and leaves the bean null, so a malformed or foreign-order
     * message causes no view change.
     */
    private void handlePayeeCashMessage(JsonElement element, int cmd) {
        if (element != null) {
            TaxiPayeeCashBean taxiPayeeCashBean = null;
            try {
                taxiPayeeCashBean = JsonUtils.fromJson(element, TaxiPayeeCashBean.class);
            } catch (JsonSyntaxException ex) {
                Logger.e(ex.getMessage());
            }
            if (taxiPayeeCashBean != null && TextUtils.equals(mOrderId, taxiPayeeCashBean.orderId)) {
                //需要处理的类型
                switch (cmd) {
                    case 507:
                        handlePayeeCash(taxiPayeeCashBean);
                        break;
                    case 508:
                        handleCashPaid(taxiPayeeCashBean);
                        break;
                }
            }
        }
    }

    /**
     * The pushed status replaces mOrderStatus; payMethod 2 together with status 50 goes straight
     * to the order detail page, any other combination opens the pay-driver dialog.
     */
    private void handlePayeeCash(TaxiPayeeCashBean taxiPayeeCashBean) {
        if (taxiPayeeCashBean != null) {
            int payMethod = taxiPayeeCashBean.payMethod;
            mOrderStatus = taxiPayeeCashBean.status;
            if (payMethod == 2 && mOrderStatus == 50) {
                jumpToDetail();
            } else {
                mView.showPayeeDriverDialog(taxiPayeeCashBean);
            }
        }
    }

    /**
     * Closes the payment dialog and clears payment text whatever the status; only status 50 also
     * opens the order detail page.
     */
    private void handleCashPaid(TaxiPayeeCashBean taxiPayeeCashBean) {
        if (taxiPayeeCashBean != null) {
            mOrderStatus = taxiPayeeCashBean.status;
            mView.hidePaymentDialog();
            mView.updatePaymentStatus("");
            if (50 == taxiPayeeCashBean.status) {
                jumpToDetail();
            }
        }
    }


    /**
     * Messages for other orders are ignored; for this order the title, status, payment text and
     * top-bar button are refreshed before the status-specific map work below.
     */
    private void handleOrderStatusChanged(TaxiOrderStatusChangedBean orderStatusChangedBean) {
        if (orderStatusChangedBean == null) return;
        if (TextUtils.equals(orderStatusChangedBean.orderId, mOrderId)) {
            mOrderStatus = orderStatusChangedBean.orderStatus;

            String text = TaxiStatusTexts.getTripStatusText(mOrderStatus);
            mView.updateTitle(text);
            mView.updateOrderStatus(mOrderStatus);
            // An already paid account shows no payment text; otherwise the text depends on both
            // the new status and the online pay status.
            if (mIsPay == ACCOUNT_PAID) {
                mView.updatePaymentStatus("");
            } else {
                mView.updatePaymentStatus(TaxiStatusTexts.getPaymentMethodText(mOrderStatus, mOnlinePayStatus));
            }

            updateTopBarRightText();

            // Statuses not listed here only get the generic refresh done above.
            switch (mOrderStatus) {
                // A non-null timer means the driver was still hidden for a booking more than 30
                // minutes away, so the driver is shown now and the timer dropped; with no timer
                // the driver is already on the map.
                case 25://司机到达
                    isNeedDriverLocation = true;
                    //司机到达后停止倒计时
                    if (mCountDownTimer != null) {
                        handleFirstDriverCar(carInfo);
                        saveTripState(mDriverId);
                        mCountDownTimer.cancel();
                        mView.hideStartInfoWindow();
                        mCountDownTimer = null;
                    }
                    break;
                // Passenger and start markers are removed and the map framed on start, end and
                // driver; the route call returns early if no driver position has been received
                // yet.
                case 30://服务中
                    isNeedDriverLocation = true;
                    mView.removeCurrentMarker();
                    mView.removeStartMarker();
                    taxiZoomToStartAndEndBound(mStart, mEnd, mDriverLocation);
                    updateRouteForStatus(mOrderStatus, mDriverLocation);
                    break;
                case 40:
                    mView.hideHeardPop();
                    break;
                // The detail page is opened with showBackHome false; jumpToOrderDetail skips the
                // launch if that page is already on top.
                case 50://订单完成
                    jumpToOrderDetail(getContext(), mOrderId, false);
                    Logger.d("TaxiSocketRead", "订单完成跳转到评价页");
                    break;
            }
        }
    }

    /**
     * Each update overwrites mDriverLocation; only the very first one goes through
     * handleFirstDriverCar, later ones move the car and redraw the route unless the status is 40.
     */
    private void updateDriverLocation(TaxiDriverLocationBean carInfo) {
        //当前司机经纬度信息
        if (carInfo != null && !TextUtils.isEmpty(carInfo.driverPoint)) {
            String[] split = carInfo.driverPoint.split(",");
            // driverPoint lists its two numbers in the opposite order from the booking points, so
            // index 1 is passed first here, as in handleFirstDriverCar.
            mDriverLocation = new OkLocationInfo.LngLat(CoordinateParser.toDouble(split[1]), CoordinateParser.toDouble(split[0]));

            //第一次显示司机到地图上
            if (isFirstShowCar) {
                handleFirstDriverCar(carInfo);
            } else {
                if (mOrderStatus != 40) {
                    // The socket pulse frequency is passed with the new position; this relies on
                    // the connection manager set by onSocketConnect, which also delivers these
                    // messages.
                    long frequency = mConnectionManager.getOption().getPulseFrequency();
                    mView.updateCarInfo(carInfo, frequency);
                    //绘制路线
                    updateRouteForStatus(mOrderStatus, mDriverLocation);
                }
            }
        }
    }

    /**
     * 首次显示司机
     *
     * @param carInfo 司机位置信息
     */
    private void handleFirstDriverCar(TaxiDriverLocationBean carInfo) {
        //设置司机经纬度
        if (carInfo == null || TextUtils.isEmpty(carInfo.driverPoint)) return;
        // Keeps a position already taken from a newer 502 message and parses driverPoint only when
        // none exists yet.
        if (mDriverLocation == null) {
            String[] split = carInfo.driverPoint.split(",");
            mDriverLocation = new OkLocationInfo.LngLat(CoordinateParser.toDouble(split[1]), CoordinateParser.toDouble(split[0]));
        }
        // Cleared before the marker is drawn so the next 502 message takes the update path in
        // updateDriverLocation.
        isFirstShowCar = false;
        mView.showDriverMarker(carInfo);
        //将起点、终点、司机移动到视野内
        Logger.d("TaxiSocketRead", "当前行程页第一次展示小车marker");
        // Up to status 25 the frame covers start, passenger and driver; at 30 it covers start, end
        // and driver; other statuses keep the current frame.
        if (mOrderStatus <= 25) {
            taxiZoomToStartAndEndBound(mStart, mLngLat, mDriverLocation);
        } else if (mOrderStatus == 30) {
            taxiZoomToStartAndEndBound(mStart, mEnd, mDriverLocation);
        }
        // At status 40 the driver marker is shown but no route is drawn and the header pop-up is
        // hidden instead.
        if (mOrderStatus != 40) {
            updateRouteForStatus(mOrderStatus, mDriverLocation);
        }
        if (mOrderStatus == 40) {
            mView.hideHeardPop();
        }
    }

    /**
     * Chooses the route by status; with no driver position nothing is drawn, and statuses other
     * than those below draw nothing.
     */
    private void updateRouteForStatus(int orderStatus, OkLocationInfo.LngLat driverLocation) {
        if (driverLocation == null) return;
        if (orderStatus <= 20) {
            //路线规划 司机->起点
            mView.setRouteSearch(orderStatus, driverLocation, mStart);
        } else if (orderStatus == 25) {
            // At status 25 no route is searched; calling with zeros only sets the driver-arrived
            // tip, because that branch ignores time and distance.
            getDriverTimeAndDistance(0, 0);
        } else if (orderStatus == 30) {
            //更新服务中司机marker
            if (isFirstRoute) {
                // Cleared here so later updates in status 30 draw from the driver's position
                // instead of the booked start.
                isFirstRoute = false;
                //将终点绘制到地图上
                mView.addStartMark(mStart, R.drawable.ic_start);
                mView.addEndMark(mEnd);
                //路线规划 起点->终点
                mView.setRouteSearch(orderStatus, mStart, mEnd);
            } else {
                //路线规划 司机当前位置->终点
                mView.setRouteSearch(orderStatus, driverLocation, mEnd);
            }
        }
    }


    /**
     * Page state is set to 3 before the check, so it changes even when the launch is skipped
     * because the top activity is already the detail page.
     */
    public void jumpToOrderDetail(Context context, String taxiOrderId, boolean showBackHome) {
        TaxiPageState.pageState = 3;
        if (ActivityStack.getActivity(ActivityStack.size() - 1) instanceof TaxiOrderDetailActivity) return;
        TaxiOrderDetailActivity.start(context, taxiOrderId, TRIP_TO_ORDER_DETAIL, showBackHome, 1006, mServiceType);
    }

    /**
     * Does nothing without an allocation order or order id; mOrderId is stored before the network
     * check so socket messages can match even when the request cannot be sent.
     */
    public void getDriverInfo(String orderId, TaxiAllocOrderBean allocationOrder) {
        if (allocationOrder == null || TextUtils.isEmpty(orderId)) return;
        mOrderId = orderId;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(R.string.taxi_no_net_work_error);
            mView.showReLoadDriverInfoLayout();
        } else {
            HttpParams params = new HttpParams();
            params.put("orderId", orderId);
            // Posts the order id to the driver-info endpoint; the callback is built with the
            // presenter's context.
            PaxOk.<BaseBean<TaxiDriverInfoBean>>post(ApiUrls.DRIVER_INFO).params(params).execute(new JsonCallback<BaseBean<TaxiDriverInfoBean>>(getContext()) {
                @Override
                public void onAfter(BaseBean<TaxiDriverInfoBean> driverInfoBean, Exception e) {
                    // A null bean here covers failed requests as well as empty responses, showing
                    // the reload layout.
                    super.onAfter(driverInfoBean, e);
                    if (driverInfoBean == null) {
                        mView.showReLoadDriverInfoLayout();
                    }
                }

                @Override
                public void onSuccess(BaseBean<TaxiDriverInfoBean> driverInfoBean, Call call, Response response) {
                    if (driverInfoBean == null) {
                        mView.updatePaymentStatus("");
                        mView.showReLoadDriverInfoLayout();
                    } else if (driverInfoBean.code == 0) {
                        TaxiDriverInfoBean data = driverInfoBean.data;
                        applyDriverInfo(data, allocationOrder);
                    } else if (driverInfoBean.code == 100001) {
                        TokenInvalidDialogActivity.show(TaxiCurrentTripPresenter.this.getContext());
                    } else {
                        mView.updatePaymentStatus("");
                        mView.showReLoadDriverInfoLayout();
                        showToast(driverInfoBean.msg);
                    }
                }

            });
        }
    }

    /**
     * Order matters: status and driver id are stored first because the title, payment state, top
     * bar, finishing check and dispatchByStatus all read them.
     */
    private void applyDriverInfo(TaxiDriverInfoBean data, TaxiAllocOrderBean alloc) {
        if (data != null) {
            mView.showDriverInfoLayout();
            mView.showDriverInfo(data);
            mOrderStatus = data.orderStatus;
            mDriverId = data.driverId;

            mView.updateOrderStatus(mOrderStatus);

            mOnlinePayStatus = data.onlinePayStatus;
            mKefuUrl = data.kefuUrl;
            String text = TaxiStatusTexts.getTripStatusText(data.orderStatus);
            mView.updateTitle(text);

            applyPaymentState(data);
            updateTopBarRightText();

            // Statuses of 60 and above close the page, but the method still carries on to build
            // carInfo and dispatch.
            if (mOrderStatus >= 60) {
                mView.finishPage(mOrderStatus, mOrderId);
            }

            // A location bean is built from the response so the driver can be placed on the map
            // before any 502 socket message arrives.
            carInfo = new TaxiDriverLocationBean();
            carInfo.bearing = data.bearing;
            carInfo.driverPoint = data.driverPoint;
            carInfo.imageUrl = data.imageUrl;
            carInfo.driverId = mDriverId;

            mDispatchAmountMsg = data.dispatchAmountMsg;
            showActivityInfo(data);
            dispatchByStatus(alloc, mDriverId, carInfo);
        } else {
            mView.showReLoadDriverInfoLayout();
        }
    }

    /**
     * Switches the top-bar button text to complaints from status 30 on; below 30 the text is not
     * touched.
     */
    private void updateTopBarRightText() {
        if (mOrderStatus >= 30) {
            mView.updateTopBarRightText(getString(R.string.mytrip_order_complaints));
        }
    }

    private void showActivityInfo(TaxiDriverInfoBean data) {
        ActivityInfo activityInfo = new ActivityInfo(data.activityName, data.activityUrl, data.activityTitle);
        mView.updateActivitiesView(activityInfo);
    }

    /**
     * Three outcomes: account already paid clears the text, isPayStatus 1 reopens the pay-driver
     * dialog from the response amounts, otherwise the payment method text is shown.
     */
    private void applyPaymentState(TaxiDriverInfoBean data) {
        mIsPay = data.isPay;
        if (mIsPay == ACCOUNT_PAID) {//账户支付成功
            mView.updatePaymentStatus("");
        } else if (data.isPayStatus == 1) {//继续显示收款界面
            // Built from response fields without an order id, so it is shown directly rather than
            // passed through the order-matching handlers.
            TaxiPayeeCashBean taxiPayeeCashBean = new TaxiPayeeCashBean();
            taxiPayeeCashBean.disCountAmountMsg = data.disCountAmountMsg;
            taxiPayeeCashBean.disCountAmount = data.disCountAmount;
            taxiPayeeCashBean.payMethod = data.payMethod;
            taxiPayeeCashBean.factAmount = data.factAmount;
            taxiPayeeCashBean.totalAmount = data.totalAmount;
            mView.showPayeeDriverDialog(taxiPayeeCashBean);
        } else {
            mView.updatePaymentStatus(TaxiStatusTexts.getPaymentMethodText(mOrderStatus, mOnlinePayStatus));
        }
    }

    /**
     * Distance is divided by 1000 before the kilometre label, so it arrives in metres; below 100
     * it shows as 0, and e.g. 2360 becomes 2.36 formatted with one decimal as 2.4.
     */
    public void getDriverTimeAndDistance(float duration, float distance) {
        String time = DateUtils.formatDuration((long)duration,false);
        String driverDistance = null;
        String kmUnitStr = getString(R.string.taxi_trip_km_);
        //小于100米则认为是到达
        if (distance < 100) {
            driverDistance = "0";
        } else if (distance != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");//格式化小数
            driverDistance = decimalFormat.format((double) distance / 1000);//返回的是String类型
        } else {
            driverDistance = "0";
        }
        SpannableStringBuilder predictText = null;
        // Status 20 or below uses the driver-to-me wording, 30 the driver-and-me wording, 25 only
        // the arrived text; any other status leaves the current tip unchanged.
        if (mOrderStatus <= 20) {
            predictText = SpanTextBuilder.create(getString(R.string.taxi_trip_driver_to_me_distance)).append(driverDistance).
                    setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).
                    append(kmUnitStr).append(getString(R.string.taxi_trip_predict)).
                    append(time).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_arrive)).build();
        } else if (mOrderStatus == 30) {
            predictText = SpanTextBuilder.create(getString(R.string.taxi_trip_driver_me_distance)).append(driverDistance).
                    setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).
                    append(kmUnitStr).append(getString(R.string.taxi_trip_predict)).
                    append(time).setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).append(getString(R.string.taxi_trip_arrive)).build();
        } else if (mOrderStatus == 25) {
            predictText = SpanTextBuilder.create(getString(R.string.taxi_trip_driver)).append(getString(R.string.taxi_trip_driver_arrived)).
                    setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).build();
        }

        if (predictText != null) {
            mView.showMarkerTips(predictText);
        }
    }

    /**
     * Up to status 25 centres on the booked start, from 30 on the passenger's position; statuses
     * 26 to 29 do nothing.
     */
    public void restorePosition() {
        if (mOrderStatus <= 25) {
            mView.moveLngLatToCenter(mStart, 250L);
        } else if (mOrderStatus >= 30) {
            mView.moveLngLatToCenter(mLngLat, 250L);
        }
    }

    /**
     * Fits the map to every given point with 150 dp padding at the top and 100 dp on the other
     * sides, converted to pixels for the current display.
     */
    public void taxiZoomToStartAndEndBound(OkLocationInfo.LngLat... points) {
        OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
        builder.setLngLatList(points);
        builder.setPaddingTop(DisplayUtils.dpToPx(getContext(), 150.0F));
        builder.setPaddingBottom(DisplayUtils.dpToPx(getContext(), 100.0F));
        builder.setPaddingLeft(DisplayUtils.dpToPx(getContext(), 100.0F));
        builder.setPaddingRight(DisplayUtils.dpToPx(getContext(), 100.0F));
        OkLngLatBounds bounds = builder.build();
        mView.taxiUpdateMapBounds(bounds);
    }


    /**
     * Online pay status 1 opens the online payment dialog; any other value reports an
     * offline-payment click for the listed service types and submits a cash payment request.
     */
    public void paymentBtnClick() {
        if (1 == mOnlinePayStatus) {
            //埋点-在线支付
            EventTracker.reportClick(getContext(),EventTracker.getOrderCode173(mServiceType,mOrderStatus));
            //总账户支付可用
            mView.showPaymentDialog(mDispatchAmountMsg);
        } else {
            if(35 == mServiceType || 1 == mServiceType){
                //埋点-线下支付
               EventTracker.reportClick(getContext(),"08-12-06-172");
            }else if(36 == mServiceType || 2 == mServiceType){
                //埋点-线下支付
                EventTracker.reportClick(getContext(),"08-13-06-172");
            }
            requestCashPayment();
        }
    }

    /**
     * Submits payMethod 3 for the current order; a progress dialog is shown in onBefore and closed
     * in onAfter whatever the result.
     */
    private void requestCashPayment() {
        HttpParams params = new HttpParams();
        params.put("orderId", mOrderId);
        params.put("payMethod", String.valueOf(3));
        PaxOk.<BaseBean<TaxiPayeeCashBean>>post(ApiUrls.SUBMIT_AMOUNT).params(params).execute(new JsonCallback<BaseBean<TaxiPayeeCashBean>>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(BaseBean<TaxiPayeeCashBean> baseBean, Exception e) {
                super.onAfter(baseBean, e);
                closePDialog();
                // A null bean means the request failed or returned nothing, so the view is told
                // the cash payment failed.
                if (baseBean == null) {
                    mView.onCashPayFailed();
                }
            }

            @Override
            public void onSuccess(BaseBean<TaxiPayeeCashBean> taxiPayeeCashBeanBaseBean, Call call, Response response) {
                if (taxiPayeeCashBeanBaseBean != null) {
                    // Only code 0 counts as success; a null bean or any other code shows the
                    // payment-failed toast and notifies the view.
                    if (taxiPayeeCashBeanBaseBean.code == 0) {
                        mView.onCashPaySuccess();
                        return;
                    }
                }
                showToast(R.string.taxi_payment_failed);
                mView.onCashPayFailed();
            }

        });
    }

    public void jumpToDetail() {
        jumpToOrderDetail(getContext(), mOrderId, false);
    }

    /**
     * Lets the view record payment made elsewhere so later status messages clear the payment text
     * instead of showing a method.
     */
    public void updateIsPay(int isPay) {
        this.mIsPay = isPay;
    }


    /**
     * Called after each socket connect; publishes the driver id and state 2 when the driver is
     * being shown or the status is 25 or 30.
     */
    private void syncTripStatus() {
        //Socket连接后同步行程状态
        if (isNeedDriverLocation || mOrderStatus == 25 || mOrderStatus == 30) {
            TaxiPageState.pageStatusText = String.valueOf(mDriverId);
            TaxiPageState.pageState = 2;
        }
    }

    /**
     * 根据订单状态展示起终点与司机
     */
    private void dispatchByStatus(TaxiAllocOrderBean taxiAllocOrder, int driverId, TaxiDriverLocationBean carInfo) {
        // Each helper returns true to stop the chain: a missing start or end point stops
        // everything, 25 and 30 are handled by their own helpers, so only statuses of 20 or below
        // reach the countdown.
        if (mOrderStatus <= 20 || mOrderStatus == 25 || mOrderStatus == 30) {
            if (taxiAllocOrder == null) return;
            if (parseStartPoint(taxiAllocOrder)) return;
            if (parseEndPoint(taxiAllocOrder)) return;
            if (handleArrivingStatus(driverId, carInfo)) return;
            if (handleOnRouteStatus(driverId, carInfo)) return;
            showStartCountdown(taxiAllocOrder, carInfo);
        } else {
            // Status 40 skips point parsing and only saves state and shows the driver.
            if (mOrderStatus == 40) {
                saveTripState(driverId);
                mOrderStatus = 40;
                handleFirstDriverCar(carInfo);
            }
        }
    }

    /**
     * The booking date is turned into a millisecond string; within thirty minutes the driver is
     * shown at once, otherwise driver tracking is switched off and a one-minute countdown drives
     * the start-marker tip.
     */
    private void showStartCountdown(TaxiAllocOrderBean taxiAllocOrder, TaxiDriverLocationBean carInfo) {
        String bookingDate = String.valueOf(DateUtils.parseToMillis(taxiAllocOrder.bookingDate, "yyyy-MM-dd HH:mm:ss"));
        mView.addStartMark(mStart, R.drawable.ic_taxi_position_1);
        if (DateUtils.isWithinThirtyMinutes(bookingDate)) {
            handleFirstDriverCar(carInfo);
            saveTripState(mDriverId);
            isNeedDriverLocation = true;
        } else {
            isNeedDriverLocation = false;
            mView.showStartInfoWindow();
            //视图调整
            taxiZoomToStartAndEndBound(mStart, mLngLat);
            SpannableStringBuilder spannableStringBuilder = SpanTextBuilder.create(getString(R.string.taxi_trip_from_starting_there)).append(DateUtils.formatDuration(DateUtils.millisUntilDate(bookingDate),true)).
                    setForegroundColor(getContext().getResources().getColor(R.color.vc8161d)).build();
            mView.showMarkerTips(spannableStringBuilder);
            // The same booking time string is parsed back to a long to get the remaining
            // milliseconds for the timer.
            mCountDownTimer = new StartCountdownTimer(DateUtils.remainingMillis(CoordinateParser.toLong(bookingDate)), 60000L);
            mCountDownTimer.start();
        }
    }

    /**
     * Status 30 removes the passenger and start markers before showing the driver, so the map
     * shows trip markers only.
     */
    private boolean handleOnRouteStatus(int driverId, TaxiDriverLocationBean carInfo) {
        if (mOrderStatus == 30) {
            mView.removeCurrentMarker();
            mView.removeStartMarker();
            saveTripState(driverId);
            mOrderStatus = 30;
            handleFirstDriverCar(carInfo);
            return true;
        }
        return false;
    }

    /**
     * Status 25 shows the driver and re-adds the start marker with the pickup icon.
     */
    private boolean handleArrivingStatus(int driverId, TaxiDriverLocationBean carInfo) {
        if (mOrderStatus == 25) {
            handleFirstDriverCar(carInfo);
            mView.addStartMark(mStart, R.drawable.ic_taxi_position_1);
            saveTripState(driverId);
            mOrderStatus = 25;
            return true;
        }
        return false;
    }

    /**
     * Returns true to stop the dispatch chain when the order has no booked end point, leaving mEnd
     * unchanged.
     */
    private boolean parseEndPoint(TaxiAllocOrderBean taxiAllocOrder) {
        if (!TextUtils.isEmpty(taxiAllocOrder.bookingEndPoint)) {
            String[] endSplit = taxiAllocOrder.bookingEndPoint.split(",");
            mEnd = new OkLocationInfo.LngLat(CoordinateParser.toDouble(endSplit[0]), CoordinateParser.toDouble(
                    endSplit[1]));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns true when there is no booked start point, so nothing else in dispatchByStatus runs.
     */
    private boolean parseStartPoint(TaxiAllocOrderBean taxiAllocOrder) {
        if (!TextUtils.isEmpty(taxiAllocOrder.bookingStartPoint)) {
            String[] start = taxiAllocOrder.bookingStartPoint.split(",");
            mStart = new OkLocationInfo.LngLat(CoordinateParser.toDouble(start[0]), CoordinateParser.toDouble(start[1]));
        } else {
            return true;
        }
        return false;
    }

    /**
     * TaxiPageState is static and shared; state 2 with the driver id is written while the driver
     * is shown, and onPause or the detail jump set it to 3.
     */
    private void saveTripState(int driverId) {
        TaxiPageState.pageStatusText = String.valueOf(driverId);
        TaxiPageState.pageState = 2;
    }

    /**
     * Sticky, so a SocketConfig posted before this presenter registered is still delivered; it
     * opens the connection, attaches the message adapter and republishes the trip state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onSocketConnect(SocketConfig socketConfig) {
        Logger.d("TaxiSocketRead", "当前行程页订阅socket");
        mConnectionManager = OkSocket.open(socketConfig.getConnectionInfo(), socketConfig.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        syncTripStatus();
    }

    /**
     * Subscribes to the same event type at a higher priority and without sticky, so a fresh
     * SocketConfig post first detaches the old receiver here and then onSocketConnect reopens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSocketDisconnect(SocketConfig socketConfig) {
        if (mConnectionManager != null) {
            unregisterSocket();
        }
    }

    /**
     * The sticky event is removed before the check so it is not delivered again on a later
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPayeeDriver(TaxiPayeeCashBean taxiPayeeCashBean) {
        EventBus.getDefault().removeStickyEvent(taxiPayeeCashBean);
        if (TextUtils.equals(mOrderId, taxiPayeeCashBean.orderId)){
            mView.showPayeeDriverDialog(taxiPayeeCashBean);
        }
    }


    /**
     * Closes the page with the status and id carried by the event, without comparing them to
     * mOrderId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCancelSuccess(TaxiAllocOrderBean taxiAllocOrderBean) {
        if (taxiAllocOrderBean != null || !TextUtils.isEmpty(taxiAllocOrderBean.orderId)) {
            String orderId = taxiAllocOrderBean.orderId;
            int status = taxiAllocOrderBean.status;
            Logger.d("订单取消", "收到通知开始关闭当前页");
            mView.finishPage(status, orderId);
        }
    }

    /**
     * Registering here triggers onSocketConnect at once if a sticky SocketConfig was posted; the
     * cached location draws the passenger marker before continuous fixes arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //注册EventBus
        EventBus.getDefault().register(this);
        //获取缓存的乘客定位信息
        initLocation();
        //乘客实时定位
        OkLocation.with(getContext().getApplicationContext()).onDone(mContinueLocationDone).
                options(new OkLocationCtrlOptions.Builder(OkLocationCtrlOptions.getDefault()).setOnceLocated(false).build()).request();
    }

    /**
     * Uses the last cached fix so the passenger marker can appear before the first continuous fix.
     */
    private void initLocation() {
        //用户当前位置
        OkLocationInfo current = OkLocation.getCurrentLocation();
        if (current != null) {
            mLngLat = current.getLngLat();
            updateCurrentLocationMarker();
        }
    }

    /**
     * 展示用户当前位置
     */
    private IOkLocationManager.OnLocationDoneListener mContinueLocationDone = new IOkLocationManager.OnLocationDoneListener() {

        // Fixes without coordinates are ignored; each valid one refreshes the passenger marker.
        @Override
        public void OnLocationDone(OkLocationInfo okLocationInfo) {
            if (okLocationInfo != null && okLocationInfo.getLngLat() != null) {
                mMyLocation = okLocationInfo;
                mLngLat = okLocationInfo.getLngLat();
                updateCurrentLocationMarker();
            }
        }

    };

    /**
     * The first marker call adds the passenger marker; later calls only move it.
     */
    private boolean isFirstLocation = true;

    /**
     * The passenger is shown only up to status 25; since mOrderStatus starts at 0, a cached fix
     * before driver info arrives still adds the marker.
     */
    private void updateCurrentLocationMarker() {
        //位置信息有效并且司机到达之前才显示乘客位置
        if (mLngLat != null && mOrderStatus <= 25) {
            if (isFirstLocation) {
                isFirstLocation = false;
                mView.addCurrentMarker(mLngLat);
            } else {
                mView.updateCurrentLocation(mLngLat);
            }
        }

    }

    /**
     * Marks the page as not showing the driver while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        TaxiPageState.pageState = 3;
    }

    /**
     * Republishes the driver id and state 2 only if driver tracking is on, undoing onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedDriverLocation) {
            TaxiPageState.pageStatusText = String.valueOf(mDriverId);
            TaxiPageState.pageState = 2;
        }

    }

    /**
     * Stops location updates, the countdown and socket delivery, sets mDestroy so late socket
     * callbacks return early, then leaves EventBus and ends subscriptions.
     */
    @Override
    public void onDestroy() {
        OkLocation.with(getContext().getApplicationContext()).abort();
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mDestroy = true;
        unregisterSocket();
        EventBus.getDefault().unregister(this);
        unSubscribe();
    }

    /**
     * Safe to call twice; the manager is nulled after the receiver is removed, so the second call
     * does nothing.
     */
    private void unregisterSocket() {
        if (mConnectionManager != null) {
            Logger.d("TaxiSocketRead", "当前行程页反注册socket消息");
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Any location failure code shows the same toast.
     */
    @Override
    public void OnLocationField(int errorcode) {
        showToast(getString(R.string.taxi_home_location_field));
    }

    /**
     * From status 30 the button opens complaints; before that the view handles the click for the
     * earlier states.
     */
    public void clickTopBarRightBtn() {
        if (mOrderStatus >= 30) {
            // 投诉
            startComplaintsWebViewActivity();
        } else {
            mView.clickTopBarRightForServicePreviousState();
        }
    }

    // 投诉
    public void startComplaintsWebViewActivity() {
        // With a customer-service URL from the driver-info response a web page opens; otherwise
        // the fixed service number is dialled.
        if (!TextUtils.isEmpty(mKefuUrl)) {
            WebViewActivity.start(getContext(), mKefuUrl, false);
        } else {
            ActivityLauncher.callPhone(getContext(), "0000-000-000");
        }
    }
}
