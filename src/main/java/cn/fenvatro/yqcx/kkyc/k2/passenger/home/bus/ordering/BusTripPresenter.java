/*
 * Drives the detail screen of one bus order. fetchData posts the login token and order number to
 * the trip-details endpoint, keeps the reply in mBusOrderResponse, and sends status-dependent
 * visibility plus order, driver, cancel and fee text to the view. Almost every other public action
 * (cancel, pay, pay check, call driver, popup menu) reads mBusOrderResponse, so it needs a
 * successful fetch first. A socket receiver is attached when a sticky SocketConnectEvent arrives
 * through EventBus, and it refetches when a pushed status differs from the stored one. Payment
 * results pass through checkPayResult and retryPayCheck before the order is refetched.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusCancelMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusDriverMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusH5Response;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusOrderMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusOrderStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayResultResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayType;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusSecondPayResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusTripInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusOrderMsgPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.BusCancelOrderDamageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.util.JsonUtil;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.http.utils.HttpUtils;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Results reach the screen through mView. The one exception is the consumption page URL, which
 * goes to mMsgPresenter.
 */
public class BusTripPresenter extends AbsPresenter<BusTripContract.BusTripView> {
    /**
     * Counts pay-check retries made by retryPayCheck. It starts at 0 with the presenter, and once
     * it reaches 2 the loop stops polling and refetches the order instead.
     */
    private int checkResultTime;
    /**
     * Latest trip-details reply, assigned only on fetchData's success path when code is 0. It
     * stays null until then, so every method that dereferences it must run after a successful
     * fetch.
     */
    private BusTripInfoResponse mBusOrderResponse;
    /**
     * Connection opened from the last SocketConnectEvent. It is null until such an event arrives,
     * which is why unregisterSocketReceiver checks it.
     */
    private IConnectionManager mConnectionManager;
    private String mOrderNo;
    private int mServiceType;
    /**
     * Gates the loading indicator in fetchData's onBefore. It starts true and no code shown here
     * changes it.
     */
    private boolean needShowLoading = true;
    /**
     * Receives the consumption page URL built in fetchBusAgreement.
     */
    private BusOrderMsgPresenter mMsgPresenter;

    /**
     * orderNo keys every request and filters socket pushes. serviceType is used only as the
     * serviceTypeId query parameter of the consumption URL, while the requests send the server's
     * serviceTypeId.
     */
    public BusTripPresenter(BusTripContract.BusTripView view, String orderNo, int serviceType,BusOrderMsgPresenter msgPresenter) {
        super(view);
        this.mOrderNo = orderNo;
        this.mServiceType = serviceType;
        this.mMsgPresenter = msgPresenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Because the connect event is subscribed as sticky, registering here delivers an already
        // posted SocketConnectEvent at once. The receiver can therefore attach even when the
        // connection was made before this presenter existed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the socket receiver before leaving EventBus, so pushes stop reaching a
        // destroyed view.
        unregisterSocketReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent socketConnectEvent) {
        // OkSocket.open yields the manager for this connection info and options. Registering
        // mSocketActionAdapter on it is what routes socket reads into this presenter.
        mConnectionManager = OkSocket.open(socketConnectEvent.getConnectionInfo(), socketConnectEvent.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent socketDisconnectEvent) {
        // Only detaches the receiver. mConnectionManager keeps its reference, and the next connect
        // event replaces it.
        unregisterSocketReceiver();
    }

    /**
     * Does nothing when no connection has been opened yet.
     */
    private void unregisterSocketReceiver() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
        }
    }

    /**
     * Listens to socket reads. Only one command code is handled; every other code falls through
     * the switch untouched.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // The command code comes from the parsed message, and the body is parsed separately
            // below only for the handled command.
            switch (AbsSocketResponse.parse(data).getCmd()) {
                // bus order status changed
                case 7010:
                    JsonElement body = AbsSocketResponse.parseBody(data);
                    if (body != null) {
                        BusOrderStatusResponse orderStatusResponse = JsonUtil.fromJson(body,BusOrderStatusResponse.class);
                        // Refetches only when the push is for this order and its orderStatus
                        // differs from the stored tripInfo.status. A push that arrives before the
                        // first successful fetch is dropped, because mBusOrderResponse is still
                        // null.
                        if (orderStatusResponse != null && TextUtils.equals(mOrderNo,orderStatusResponse.orderNo)
                                && mBusOrderResponse != null && mBusOrderResponse.data != null
                                && mBusOrderResponse.data.tripInfo != null
                                && mBusOrderResponse.data.tripInfo.status != orderStatusResponse.orderStatus)
                            fetchData();
                    }
                    break;
            }
        }


    };

    /**
     * The only place that assigns mBusOrderResponse. It runs again after payment success, at the
     * end of the pay-check loop and on status pushes, and each run redraws the whole screen from
     * the new reply.
     */
    public void fetchData() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        PaxOk.post(ApiUrls.tripDetailsUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusTripInfoResponse>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // onBefore is overridden without calling super, so this optional loading
                        // indicator is all that runs before the request.
                        if (needShowLoading) {
                            mView.showLoading();
                        }
                    }

                    @Override
                    public void onAfter(BusTripInfoResponse o, Exception e) {
                        handleAfter(o, e);
                    }

                    @Override
                    public void onSuccess(BusTripInfoResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    // The onAfter and onSuccess overrides forward to these named helpers.
                    // handleAfter here only keeps the base onAfter behaviour.
                    public void handleAfter(BusTripInfoResponse busTripInfoResponse, Exception e) {
                        super.onAfter(busTripInfoResponse, e);
                    }

                    public void handleSuccess(BusTripInfoResponse orderResponse, Call call, Response response) {
                        // A null body or null data counts as a failure. It is checked before code,
                        // so the success branch can use data without further null checks on it.
                        if (orderResponse == null || orderResponse.data == null) {
                            mView.failLoading();
                            return;
                        }
                        // Any non-zero code also ends in failLoading, without showing the server
                        // message.
                        if (orderResponse.code == 0) {
                            // Any exception while binding, such as from a null nested object,
                            // turns the screen into the failed state instead of escaping the
                            // callback.
                            try {
                                mView.closeLoading();
                                // The reply is stored before binding because bindTripResponse, the
                                // visibility logic and later user actions read mBusOrderResponse
                                // rather than the parameter.
                                mBusOrderResponse = orderResponse;
                                applyStatusVisibility(orderResponse.data);
                                bindTripResponse(orderResponse);
                            } catch (Exception e) {
                                mView.failLoading();
                                e.printStackTrace();
                            }
                        } else {
                            mView.failLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mView.failLoading();
                    }
                });
    }

    /**
     * Builds the status line with accent-coloured inserts. BUS_RESERVE gets a minute value between
     * string resources, and BUS_PROCESSING gets the server's bookingSendSigleTime. Any other
     * status passes null to setTripInfo.
     */
    private void showTripInfo(BusTripInfoResponse.DataEntity data) {
        SpannableStringBuilder tripInfoText = null;
        if (TripDataStatus.BUS_RESERVE == data.tripInfo.status) {
            // Pattern "mm" formats only the minute field of the instant read from bookingPayTime,
            // in the default time zone. For example, 1,500,000 ms gives "25" in a whole-hour time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("mm");
            String time = sdf.format(new Date(CoordinateParser.convert2Long(data.bookingPayTime)));
            tripInfoText = SpanTextBuilder.create(getString(R.string.bus_wait_cancel_left))
                    .append(time)
                    .setForegroundColor(getContext().getResources().getColor(R.color.colorAccent))
                    .append(getString(R.string.bus_wait_cancel_minute))
                    .setForegroundColor(getContext().getResources().getColor(R.color.colorAccent))
                    .append(getString(R.string.bus_wait_cancel_right))
                    .build();
        } else if (TripDataStatus.BUS_PROCESSING == data.tripInfo.status) {
            tripInfoText = SpanTextBuilder.create(getString(R.string.bus_wait_car_left))
                    .append(data.bookingSendSigleTime)
                    .setForegroundColor(getContext().getResources().getColor(R.color.colorAccent))
                    .append(getString(R.string.bus_wait_car_right))
                    .build();
        }
        mView.setTripInfo(tripInfoText);
    }

    /**
     * Copies driverInfo into the view bean. The phone is left unset once the trip is BUS_COMPLETE,
     * so the view gets no number to show for a finished trip.
     */
    private void fillDriverMsg(BusTripInfoResponse.DataEntity data) {
        BusTripInfoResponse.DataEntity.DriverInfoEntity driverInfoEntity = data.driverInfo;
        BusDriverMsgBean busDriverMsgBean = new BusDriverMsgBean();
        busDriverMsgBean.mDriverCarColor = driverInfoEntity.color;
        busDriverMsgBean.mDriverCarName = driverInfoEntity.groupName;
        busDriverMsgBean.mDriverImage = driverInfoEntity.photoSrct;
        busDriverMsgBean.mDriverName = driverInfoEntity.name;
        if (TripDataStatus.BUS_COMPLETE != data.tripInfo.status) {
            busDriverMsgBean.mDriverPhone = driverInfoEntity.phone;
        }
        busDriverMsgBean.mDriverPlate = driverInfoEntity.licensePlates;
        busDriverMsgBean.mDriverScore = driverInfoEntity.evaluateScore;
        mView.fillDriverMsg(busDriverMsgBean);
    }

    /**
     * Prefixes each cancelOrderRefund amount with the currency symbol resource. It runs for every
     * status, even while the cancel layout is hidden, so a reply without cancelOrderRefund throws
     * and ends in fetchData's failLoading.
     */
    private void fillCancelMsg(BusTripInfoResponse.DataEntity data) {
        String symbol = getString(R.string.symbol_rmb);
        BusCancelMsgBean cancelMsgBean = new BusCancelMsgBean();
        cancelMsgBean.mCancelOrderPenalty = symbol + data.cancelOrderRefund.cancelDamageAmount;
        cancelMsgBean.mPayAmount = symbol + data.cancelOrderRefund.orderAmount;
        cancelMsgBean.mRefund = symbol + data.cancelOrderRefund.refundAmount;
        // Type 1 selects the pay-by-me text and any other type selects the company text, the same
        // rule fillOrderMsg uses.
        cancelMsgBean.mPayType = data.tripInfo.type == 1
                ? getString(R.string.home_pay_by_me) : getString(R.string.home_pay_by_company);
        cancelMsgBean.mPayWay = BusPayType.getPayName(data.tripInfo.payType);
        mView.fillCancelMsg(cancelMsgBean);
    }

    /**
     * Fills each view section in turn, then sets the fee, popup, status title and top-bar button.
     * The status checks below read mBusOrderResponse, which fetchData set to this same reply just
     * before.
     */
    private void bindTripResponse(BusTripInfoResponse orderResponse) {
        fillOrderMsg(orderResponse.data.tripInfo);
        fillDriverMsg(orderResponse.data);
        showTripInfo(orderResponse.data);
        fillCancelMsg(orderResponse.data);
        fillNotifyCancel(orderResponse.data.orderDamageMsg);

        // The agreement URL is fetched for every status except canceled. It is a separate request
        // whose reply arrives after this method returns.
        if (TripDataStatus.BUS_CANCELED != orderResponse.data.tripInfo.status) {
            fetchBusAgreement();
        }

        mView.setFeeAmount("￥" + orderResponse.data.tripInfo.estimatedAmountYuan);

        mView.initPopWindow();

        //取消订单 业务
        if (TripDataStatus.BUS_CANCELED == mBusOrderResponse.data.tripInfo.status) {
            // cancelType is a string code. "1", "3" and "5" each choose a status text, and any
            // other non-null value falls back to the same text as "1". A null cancelType throws
            // from the switch, which fetchData's catch reports as a failed load.
            switch (mBusOrderResponse.data.tripInfo.cancelType) {
                case "1":
                    mView.setOrderStatus(getString(R.string.mytrip_status_bus_cancel_by_person));
                    break;
                case "3":
                    mView.setOrderStatus(getString(R.string.mytrip_status_bus_cancel_by_pay));
                    break;
                case "5":
                    mView.setOrderStatus(getString(R.string.mytrip_status_bus_cancel_by_system));
                    break;

                default:
                    mView.setOrderStatus(getString(R.string.mytrip_status_bus_cancel_by_person));
            }
        } else if (TripDataStatus.BUS_RESERVE == mBusOrderResponse.data.tripInfo.status) {//未支付订单
            mView.setOrderStatus(getString(R.string.mytrip_status_bus_pay_wait_pay));
        } else {
            mView.setOrderStatus(TripDataStatus.getBusStatus(mBusOrderResponse.data.tripInfo.status));
        }
        // While the trip is active, the button shows the more-actions text with the flag true.
        // Once the trip is canceled or complete, it shows the online-service text with the flag
        // false.
        boolean hasRight = true;
        if (mBusOrderResponse.data.tripInfo.status == TripDataStatus.BUS_CANCELED
                || mBusOrderResponse.data.tripInfo.status == TripDataStatus.BUS_COMPLETE) {
            hasRight = false;
        }
        mView.setTopBarRightViewAndClick(hasRight ? getString(R.string.mytrip_order_more) : getString(R.string.home_online_service),hasRight);
    }

    /**
     * Joins the damage messages with newlines and no trailing one, so ["a","b"] gives "a\nb". An
     * empty list sends an empty string, and a null list leaves the view's current text untouched.
     */
    private void fillNotifyCancel(List<String> orderDamageMsg) {
        if (orderDamageMsg != null) {
            StringBuilder sbMsg = new StringBuilder();
            for (int i = 0; i < orderDamageMsg.size(); i++) {
                sbMsg.append(orderDamageMsg.get(i));
                if(i != orderDamageMsg.size() - 1){
                    sbMsg.append("\n");
                }
            }
            mView.setNotifyCancel(sbMsg.toString());
        }
    }

    /**
     * bookingDate and, for canceled orders, cancelTime are treated as epoch milliseconds. They are
     * shown as yyyy/MM/dd HH:mm in the device's default time zone.
     */
    private void fillOrderMsg(BusTripInfoResponse.DataEntity.TripInfoEntity tripInfo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        BusOrderMsgBean busOrderMsgBean = new BusOrderMsgBean();
        busOrderMsgBean.mEndAddress = tripInfo.bookingEndAddr;
        busOrderMsgBean.mServiceTime = sdf.format(new Date(tripInfo.bookingDate));
        busOrderMsgBean.mStartAddress = tripInfo.bookingStartAddr;
        busOrderMsgBean.mServiceType = TripDataStatus.getServiceType(tripInfo.serviceTypeId);

        // A canceled order shows its cancel time instead of payment fields. Otherwise the pay way
        // is filled only for type 1, while pay type and amount are filled for every type.
        if (TripDataStatus.BUS_CANCELED == tripInfo.status) {
            busOrderMsgBean.mCancelServiceTime = sdf.format(new Date(tripInfo.cancelTime));
        } else {
            if (tripInfo.type == 1) {
                busOrderMsgBean.mPayWay = BusPayType.getPayName(tripInfo.payType);
            }
            busOrderMsgBean.mPayType = tripInfo.type == 1
                    ? getString(R.string.home_pay_by_me)
                    : getString(R.string.home_pay_by_company);
            busOrderMsgBean.mPayAmount = getString(R.string.symbol_rmb) + String.valueOf(tripInfo.estimatedAmountYuan);
        }

        mView.fillOrderMsg(busOrderMsgBean);
    }

    public void processListData() {

    }

    /**
     * Both overloads build the popup list from the stored status, so they need a prior successful
     * fetch.
     */
    public List<PopWindowData> initPopWindowData() {
        return buildPopWindowList(mBusOrderResponse.data.tripInfo.status);
    }

    public List<PopWindowData> initPopWindowData(boolean hadData) {
        return buildPopWindowList(mBusOrderResponse.data.tripInfo.status);
    }

    /**
     * Dials the phone from the stored reply. fillDriverMsg only leaves it out of the view bean, so
     * the number is still present for completed trips.
     */
    public void callPhone() {
        ActivityLauncher.dial(mView.getContext(), mBusOrderResponse.data.driverInfo.phone);
    }

    /**
     * Does not cancel by itself. It asks the server for the cancel damage info of the stored
     * order, then passes mView.doCancelReason an entity completed with local trip fields.
     */
    public void cancelOrder() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", mBusOrderResponse.data.tripInfo.cityId);
        params.put("serviceTypeId", mBusOrderResponse.data.tripInfo.serviceTypeId);
        params.put("carGroupId", mBusOrderResponse.data.tripInfo.groupId);
        params.put("orderNo", mBusOrderResponse.data.tripInfo.orderNo);
        params.put("bookingUseDate", mBusOrderResponse.data.tripInfo.bookingDate);

        PaxOk.post(ApiUrls.cancelOrderDamageInfoUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusCancelOrderDamageResponse>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(BusCancelOrderDamageResponse o, Exception e) {
                        handleAfter(o, e);
                    }

                    @Override
                    public void onSuccess(BusCancelOrderDamageResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    // closePDialog in onAfter pairs with showPDialog in onBefore, so the dialog
                    // closes whether the request succeeded or failed.
                    public void handleAfter(BusCancelOrderDamageResponse cancelOrderResponse, Exception e) {
                        super.onAfter(cancelOrderResponse, e);
                        closePDialog();
                    }

                    public void handleSuccess(BusCancelOrderDamageResponse cancelOrderResponse, Call call, Response response) {
                        if (cancelOrderResponse == null) {
                            showToast(ErrorMessages.getMessage(1));
                        } else if (cancelOrderResponse.code == 0 && cancelOrderResponse.data != null) {
                            // A missing damage entity is replaced by an empty one, so the
                            // cancel-reason flow still starts, carrying only the locally known
                            // trip fields.
                            BusCancelOrderDamageResponse.CancelOrderDamageEntity cancelEntity = cancelOrderResponse.data.cancelOrderDamage;
                            if (cancelEntity == null)
                                cancelEntity = new BusCancelOrderDamageResponse.CancelOrderDamageEntity();
                            cancelEntity.cityId = mBusOrderResponse.data.tripInfo.cityId;
                            cancelEntity.serviceTypeId = mBusOrderResponse.data.tripInfo.serviceTypeId;
                            cancelEntity.groupId = CoordinateParser.convert2Int(mBusOrderResponse.data.tripInfo.groupId);
                            cancelEntity.bookingUseDate = mBusOrderResponse.data.tripInfo.bookingDate;
                            // orderPayStauts is 1 when the status is numerically above BUS_RESERVE
                            // and 2 otherwise, so a BUS_RESERVE order sends 2.
                            cancelEntity.orderPayStauts = mBusOrderResponse.data.tripInfo.status > TripDataStatus.BUS_RESERVE ? 1 : 2;
                            mView.doCancelReason(cancelEntity);
                        } else {
                            showToast(cancelOrderResponse.msg);
                        }
                    }
                });
    }


    /**
     * Re-stamps bookingUseDate from the stored trip before opening the cancel-reason screen.
     * orderId becomes a string by concatenation with an empty string.
     */
    public void goCancelReasonView(BusCancelOrderDamageResponse.CancelOrderDamageEntity data) {
        data.bookingUseDate = mBusOrderResponse.data.tripInfo.bookingDate;
        CancelReasonActivity.start(getContext(), mBusOrderResponse.data.tripInfo.orderNo, mBusOrderResponse.data.tripInfo.orderId + "", "15", mBusOrderResponse.data.tripInfo.serviceTypeId, data, 117);

    }

    /**
     * Queries payment state for the stored order using payOrderInfo.channelCode. handlePayResponse
     * fills that in if it was missing, but payOrderInfo must already be non-null when this runs.
     */
    public void checkPayResult() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("tradeOrderNo", mBusOrderResponse.data.tripInfo.orderNo);
        params.put("channelCode", mBusOrderResponse.data.payOrderInfo.channelCode);
        PaxOk.post(ApiUrls.busPayCheckUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusPayResultResponse>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(BusPayResultResponse o, Exception e) {
                        handleAfter(o, e);
                    }

                    @Override
                    public void onSuccess(BusPayResultResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    // All result handling sits in onAfter, which runs whether or not the request
                    // succeeded, so an error or empty reply also counts as a retry. handleSuccess
                    // does nothing.
                    public void handleAfter(BusPayResultResponse payCheckResponse, Exception e) {
                        super.onAfter(payCheckResponse, e);
                        closePDialog();
                        if (payCheckResponse == null || payCheckResponse.data == null) {
                            retryPayCheck();
                            return;
                        }

                        // Only code 0 is acted on. SUCCESS refetches, FAIL and WAITING retry, and
                        // any other status or code leaves the screen as it is.
                        if (payCheckResponse.code == 0) {
                            switch (payCheckResponse.data.payStatus) {
                                case "SUCCESS":
                                    fetchData();
                                    break;
                                case "FAIL":
                                case "WAITING":
                                    retryPayCheck();
                                    break;
                            }
                        }
                    }

                    public void handleSuccess(BusPayResultResponse payCheckResponse, Call call, Response response) {

                    }

                });
    }


    /**
     * With the counter at 0, the first retry raises it to 1 and polls again. The second raises it
     * to 2 and refetches the order instead, so two checks run before the refresh.
     */
    private void retryPayCheck() {
        checkResultTime++;
        if (checkResultTime >= 2) {
            //直接刷新
            fetchData();
        } else {
            checkPayResult();
        }
    }

    /**
     * Requests payment for the stored order, sending its payType as the channel and
     * estimatedAmountYuan as the amount. The reply's own channelCode then decides the next step in
     * handlePayResponse.
     */
    public void goToPay() {
        HttpParams params = new HttpParams();
        params.put("channelCode", mBusOrderResponse.data.tripInfo.payType);
        params.put("payAmt", mBusOrderResponse.data.tripInfo.estimatedAmountYuan);
        params.put("tradeOrderNo", mBusOrderResponse.data.tripInfo.orderNo);
        params.put("userId", LoginManager.getCustomerId());

        PaxOk.post(ApiUrls.busPrepayUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusSecondPayResponse>(mView.getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(BusSecondPayResponse o, Exception e) {
                        handleAfter(o, e);
                    }

                    public void handleAfter(BusSecondPayResponse secondPayResponse, Exception e) {
                        super.onAfter(secondPayResponse, e);
                        closePDialog();
                    }

                    @Override
                    public void onSuccess(BusSecondPayResponse o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    public void handleSuccess(BusSecondPayResponse secondPayResponse, Call call, Response response) {
                        // A null body or null data shows the generic error message, and a non-zero
                        // code shows the server's msg.
                        if (secondPayResponse == null || secondPayResponse.data == null) {
                            showToast(ErrorMessages.getMessage(1));
                        } else if (secondPayResponse.code == 0) {
                            handlePayResponse(secondPayResponse);
                        } else {
                            showToast(secondPayResponse.msg);
                        }
                    }
                });
    }

    /**
     * First fills payOrderInfo.channelCode from the reply when it is absent, so a following
     * checkPayResult has a channel to send. It then branches on the channel. payStatus 1 refetches
     * on channels 1 to 4; otherwise channels 1 and 2 show a failure toast, 3 starts executeAliPay
     * and 4 starts initWxPayReq. Any other channel code does nothing.
     */
    private void handlePayResponse(BusSecondPayResponse response) {
        if (mBusOrderResponse.data.payOrderInfo == null
                || mBusOrderResponse.data.payOrderInfo.channelCode == null) {
            // A new entity replaces one whose channelCode is null, so any other fields the old one
            // carried are dropped.
            mBusOrderResponse.data.payOrderInfo = new BusTripInfoResponse.DataEntity.PayOrderInfoEntity();
            mBusOrderResponse.data.payOrderInfo.channelCode = String.valueOf(response.data.channelCode);
        }

        if (1 == response.data.channelCode
                || 2 == response.data.channelCode) {
            if (response.data.payStatus == 1) { //支付成功
                fetchData();
            } else {
                showToast(getString(R.string.bus_wait_pay_fail));
            }
        } else if (3 == response.data.channelCode) {
            //支付宝
            if (response.data.payStatus == 1) { //支付成功
                fetchData();
            } else {
                // Without aliMap the external payment cannot start, so the generic error toast is
                // shown; the wxMap branch below does the same.
                if (response.data.aliMap == null) {
                    showToast(ErrorMessages.getMessage(1));
                } else {
                    mView.executeAliPay(String.valueOf(mBusOrderResponse.data.tripInfo.estimatedAmountYuan), response.data.aliMap.aliPayOrderNo, response.data.aliMap.callBackUrl, response);
                }
            }
        } else if (4 == response.data.channelCode) {
            //微信
            if (response.data.payStatus == 1) {
                fetchData();
            } else {
                if (response.data.wxMap == null) {
                    showToast(ErrorMessages.getMessage(1));
                } else {
                    // initWxPayReq receives a WXPayBean built field by field from wxMap, together
                    // with the full reply.
                    WXPayBean wxPayBean = new WXPayBean();
                    wxPayBean.appid = response.data.wxMap.appid;
                    wxPayBean.noncestr = response.data.wxMap.noncestr;
                    wxPayBean.packageX = response.data.wxMap.packageX;
                    wxPayBean.partnerid = response.data.wxMap.partnerid;
                    wxPayBean.payOrderNo = response.data.wxMap.payOrderNo;
                    wxPayBean.prepayid = response.data.wxMap.prepayid;
                    wxPayBean.sign = response.data.wxMap.sign;
                    wxPayBean.timestamp = response.data.wxMap.timestamp;
                    mView.initWxPayReq(wxPayBean, response);
                }

            }
        }
    }

    /**
     * Derives six flags from numeric comparisons of the status against TripDataStatus constants,
     * so it depends on those constants' numeric order. For example, a status below BUS_PROCESSING
     * shows the commit button and the fee.
     */
    private void applyStatusVisibility(BusTripInfoResponse.DataEntity mData) {
        int status = mData.tripInfo.status;
        // showNotifyCancel is true for any status other than BUS_COMPLETE because of its last
        // clause. The first clause only matters when the status equals BUS_COMPLETE.
        boolean showCommit = status < TripDataStatus.BUS_PROCESSING,
                showTripInfo = status < TripDataStatus.BUS_WAIT,
                showFee = status < TripDataStatus.BUS_PROCESSING,
                showDriverInfo = (status > TripDataStatus.BUS_PROCESSING && status < TripDataStatus.BUS_CANCELED),
                showNotifyCancel = (TripDataStatus.BUS_CANCELED == mData.tripInfo.status && !TextUtils.equals(mData.tripInfo.cancelType,"1")
                        && mData.orderDamageMsg != null && !mData.orderDamageMsg.isEmpty() )
                        || TripDataStatus.BUS_COMPLETE != mData.tripInfo.status,
                showCancelMsg = status == TripDataStatus.BUS_CANCELED;
        applyVisibility(showCommit, showTripInfo, showFee, showDriverInfo,showNotifyCancel,showCancelMsg);
    }

    /**
     * Adds 100 dp of bottom container padding whenever the commit button is shown and clears it
     * otherwise. The remaining flags map one-to-one onto view toggles.
     */
    private void applyVisibility(boolean showCommit, boolean showTripInfo, boolean showFee, boolean showDriverInfo, boolean showNotifyCancel, boolean showCancelMsg) {
        if (showCommit) {
            mView.setContainerPadding(0, 0, 0, dip2px(100f));
        } else {
            mView.setContainerPadding(0, 0, 0, 0);
        }
        mView.showCommitButton(showCommit);
        mView.showTripInfoTv(showTripInfo);
        mView.showFeeLayout(showFee);
        mView.showDriverInfoRl(showDriverInfo);
        mView.showNotifyCancel(showNotifyCancel);
        mView.showCancelMsgLayout(showCancelMsg);
    }

    /**
     * Statuses below BUS_COMPLETE get a single cancel item, and BUS_COMPLETE and above get a
     * single complaints item. The first two branches build the same list.
     */
    private List<PopWindowData> buildPopWindowList(int status) {
        List<PopWindowData> dataList;
        if (status < TripDataStatus.BUS_WAIT) {
            dataList = new ArrayList<>();
            dataList.add(new PopWindowData(PopWindowData.CANCEL, getString(R.string.mytrip_cancel_trip), R.drawable.push_black_list, true));
        } else if (status < TripDataStatus.BUS_COMPLETE) {
            dataList = new ArrayList<>();
            dataList.add(new PopWindowData(PopWindowData.CANCEL, getString(R.string.mytrip_cancel_trip), R.drawable.push_black_list, true));
        } else {
            dataList = new ArrayList<>();
            dataList.add(new PopWindowData(PopWindowData.COMPLAINTS, getString(R.string.mytrip_order_complaints), R.drawable.complaint_trip, true));
        }

        return dataList;
    }

    /**
     * Fetches the consumption page address for the stored service type. On a usable reply it
     * appends token, orderNo, serviceTypeId and isDriver=n query parameters before passing the URL
     * to mMsgPresenter.
     */
    public void fetchBusAgreement() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("serviceTypeId", mBusOrderResponse.data.tripInfo.serviceTypeId);
        PaxOk.post(ApiUrls.consumptionH5AddrUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusH5Response>(mView.getContext()) {

                    @Override
                    public void onSuccess(BusH5Response o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    public void handleSuccess(BusH5Response h5Response, Call call, Response response) {
                        // A failed request, non-zero code or null data leaves the message
                        // presenter's URL unchanged.
                        if (h5Response == null || h5Response.code != 0
                                || h5Response.data == null) {
                            // 不处理
                            return;
                        }

                        String consumeUrl = HttpUtils.addParam(h5Response.data.consumptionUrl, "token", LoginManager.getToken());
                        consumeUrl  = HttpUtils.addParam(consumeUrl, "orderNo",mBusOrderResponse.data.tripInfo.orderNo);
                        // This parameter uses the constructor's serviceType, while the request
                        // above sent the server's serviceTypeId.
                        consumeUrl  = HttpUtils.addParam(consumeUrl, "serviceTypeId",String.valueOf(mServiceType));
                        consumeUrl  = HttpUtils.addParam(consumeUrl, "isDriver","n");
                        mMsgPresenter.flashConsumeUrl(consumeUrl);
                    }
                });
    }

    /**
     * Converts dp to pixels through DensityUtil, and the int cast drops any fraction. Any
     * exception yields 0, which applyVisibility would apply as no padding.
     */
    public int dip2px(float dpValue) {
        try {
            return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dpValue);
        } catch (Exception e) {
            return 0;
        }
    }
}
