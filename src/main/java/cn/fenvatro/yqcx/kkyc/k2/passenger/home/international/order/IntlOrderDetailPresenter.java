/*
 * Drives one international order's detail screen: it fetches the order from the server, pushes its
 * status, price, driver and passenger data into the view, and runs a payment countdown that marks
 * the order cancelled locally and sends a cancel request when it runs out. Payment first loads a
 * server list of pay methods; the chosen pay type string then routes to Alipay, WeChat or company
 * payment, each posting shared parameters built from the order id, amount and current location. A
 * socket receiver, attached when a sticky connect event arrives over EventBus, silently refreshes
 * the order on command 6010. mOrderInfo, mPayAmount and mServiceType are filled by a successful
 * detail response, and the payment, analytics and expiry paths read them afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlAliPayOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlCancelOrderPreResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlOrderDetailResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlPaymentResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlWxPayOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.IntlPaymentContract.IntlPaymentView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * onCreate registers with EventBus, and onDestroy undoes it. onDestroy also stops the countdown
 * and detaches the socket receiver, so no callback reaches the view after teardown.
 */
public class IntlOrderDetailPresenter extends AbsPresenter<IntlPaymentView> {

    /**
     * Tick interval handed to the countdown timer, so the remaining pay time in the tip refreshes
     * once per second.
     */
    public static final int UNIT_MILLISECOND = 1000;

    /**
     * Service type id copied from the last detail response. The analytics label helpers map 25, 26
     * and 27 to a label and give an empty string for any other value, including the initial 0.
     */
    private int mServiceType;
    private String mOrderId;
    /**
     * Order amount as the server sends it. It is used in the price text, in the pay request
     * parameters and in the Alipay call, and it stays null until a detail response succeeds.
     */
    private String mPayAmount;
    /**
     * Set by onSocketConnect and cleared on disconnect or destroy; while non-null,
     * mSocketActionAdapter is registered on it.
     */
    private IConnectionManager mConnectionManager;
    private OrderCountDownTimer mCountDownTimer;
    /**
     * Remaining pay time in milliseconds, derived from the server's surplus seconds; for example,
     * 300 seconds becomes 300000.
     */
    private long mCountdownTime;
    /**
     * Last order returned by the server. onOrderExpired overwrites its status locally, so it can
     * differ from the server until the next refresh.
     */
    private IntlOrderDetailResponse.OrderInfo mOrderInfo;
    /**
     * Reused across calls: showPaymentList clears and refills it, so the view is handed the same
     * list instance each time.
     */
    private List<IntlPaymentResponse.PaymentInfo> mPaymentEntityList = new ArrayList<>();
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            // Every incoming frame is parsed, but only command 6010 causes work here; every other
            // command is ignored.
            SocketResponse socketResponse = AbsSocketResponse.parse(data);
            int cmdBiz = socketResponse.getCmd();
            switch (cmdBiz) {
                case 6010:
                    // false skips the loading layout and showOrderInfo, so only the status, driver
                    // block, buttons, tip and countdown are refreshed.
                    requestOrderDetail(false);
                    break;
                default:
                    break;
            }
        }
    };

    public IntlOrderDetailPresenter(@NonNull IntlPaymentView view, String orderId) {
        super(view);
        mOrderId = orderId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The connect event is sticky, so a connection announced before this registration is still
        // delivered at once to onSocketConnect.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps onFinish from firing after the screen is gone, since
        // onFinish updates the view and sends a cancel request.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        cancelCountDown();
        // Detaches the socket receiver so later frames no longer trigger order refreshes on a
        // destroyed presenter.
        if (null != mConnectionManager) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * showLoading marks a full load: it wraps the request in the loading layout and also fills the
     * static order fields. Refreshes from sockets, payment or cancellation pass false.
     */
    public void requestOrderDetail(final boolean showLoading) {
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderId);
        PaxOk.post(ApiUrls.orderDetailUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlOrderDetailResponse>(getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (showLoading) {
                            mView.showLoadingLayout();
                        }
                    }

                    @Override
                    public void onAfter(IntlOrderDetailResponse intlOrderDetailResponse, Exception e) {
                        super.onAfter(intlOrderDetailResponse, e);
                        if (showLoading) {
                            mView.closeLoadingLayout();
                        }
                    }

                    @Override
                    public void onSuccess(IntlOrderDetailResponse intlOrderDetailResponse, Call call, Response response) {
                        // A null body switches to the failed layout. A body with any code other
                        // than 100000 falls through and leaves the view unchanged.
                        if (null == intlOrderDetailResponse) {
                            mView.failedLoadingLayout();
                            return;
                        }
                        if (100000 == intlOrderDetailResponse.responseCode) {
                            // Caches the order, amount and service type before anything else reads
                            // them, because the payment, analytics and expiry paths use these
                            // fields later.
                            mOrderInfo = intlOrderDetailResponse.data;
                            int status = mOrderInfo.orderStatus;
                            int imageId = getStatusIcon(status);
                            String statusTip = mOrderInfo.orderStatusName;
                            String price = getString(R.string.intl_order_amount);
                            mPayAmount = mOrderInfo.amount;
                            mServiceType = mOrderInfo.serviceTypeId;
                            // The amount string is inserted into the localized price template
                            // before being shown next to the status icon and name.
                            String orderPrice = String.format(price, mPayAmount);
                            mView.orderStatusChange(imageId, statusTip, orderPrice);
                            if (showLoading) {
                                showOrderInfo(mOrderInfo);
                            }
                            updateOrderViews(mOrderInfo);
                            // The server prompt is shown when there is no surplus pay time or the
                            // order is already paid or later. Otherwise the remaining seconds are
                            // parsed and a countdown starts, but only if the value is positive. A
                            // zero or negative value shows neither a prompt nor a countdown.
                            if (TextUtils.isEmpty(mOrderInfo.surplusPayTime) || status >= TripDataStatus.INTER_PAYED) {
                                mView.showOrderTip(mOrderInfo.promptInfo);
                            } else {
                                long surplusTime = CoordinateParser.parseSurplusSeconds(mOrderInfo.surplusPayTime);
                                if (0 < surplusTime) {
                                    // startCountDown replaces any running timer, so each refresh
                                    // restarts the countdown from the server's latest value
                                    // instead of stacking timers.
                                    mCountdownTime = surplusTime * 1000;//转换为毫秒
                                    startCountDown(mCountdownTime);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reports the pay-now event first and then loads the available pay methods. The result reaches
     * the view through showPaymentList as a popup.
     */
    public void requestPaymentMode() {
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getPayNowLabel(mServiceType));
        PaxOk.post(ApiUrls.payListUrl())
                .execute(new JsonBeanCallback<IntlPaymentResponse>(getContext()) {

                    @Override
                    public void onSuccess(IntlPaymentResponse intlPaymentResponse, Call call, Response response) {
                        // Emptiness is checked before the response code, so any response without
                        // list data shows the no-data toast rather than the server message.
                        if (null == intlPaymentResponse || null == intlPaymentResponse.data || intlPaymentResponse.data.size() <= 0) {
                            ToastUtil.showCenter(IntlOrderDetailPresenter.this.getContext(), ResourceUtils.getString(R.string.intl_pay_no_data));
                            return;
                        }
                        if (100000 == intlPaymentResponse.responseCode) {
                            showPaymentList(intlPaymentResponse.data);
                        } else {
                            showToast(intlPaymentResponse.responseMessage);
                        }
                    }
                });
    }

    /**
     * The pay type strings match those that showPaymentList assigns icons to. Any other value is
     * ignored without feedback.
     */
    public void toPay(String payType) {
        switch (payType) {
            case "3":
                payByAlipay();
                break;
            case "4":
                payByWechat();
                break;
            case "2":
                payByCompany();
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单前检查
     */
    public void cancelOrderPre() {
        // Asks the server whether the order can be cancelled. A progress dialog covers the request
        // from onBefore until onAfter, whatever the outcome.
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderId);
        PaxOk.post(ApiUrls.cancelPrejudgeOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlCancelOrderPreResponse>(getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(IntlCancelOrderPreResponse intlCancelOrderPreResponse, Exception e) {
                        super.onAfter(intlCancelOrderPreResponse, e);
                        closePDialog();
                    }

                    @Override
                    public void onSuccess(IntlCancelOrderPreResponse intlCancelOrderPreResponse, Call call, Response response) {
                        // A null body ends without a message. A successful check hands the server
                        // data to the view's cancel dialog, and a failed one shows the server
                        // message.
                        if (null == intlCancelOrderPreResponse) {
                            return;
                        }
                        if (100000 == intlCancelOrderPreResponse.responseCode) {
                            mView.showCancelDialog(intlCancelOrderPreResponse.data);
                        } else {
                            showToast(intlCancelOrderPreResponse.responseMessage);
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Reports the cancel event, then posts the cancellation behind a progress dialog. A null
        // body or any code other than 100000 both produce the same failure toast.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getCancelOrderLabel(mServiceType));
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderId);
        PaxOk.post(ApiUrls.cancelOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlCancelOrderPreResponse>(getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    @Override
                    public void onAfter(IntlCancelOrderPreResponse intlCancelOrderPreResponse, Exception e) {
                        super.onAfter(intlCancelOrderPreResponse, e);
                        closePDialog();
                    }

                    @Override
                    public void onSuccess(IntlCancelOrderPreResponse intlCancelOrderPreResponse, Call call, Response response) {
                        if (null == intlCancelOrderPreResponse) {
                            showToast(R.string.intl_cancel_order_failed);
                            return;
                        }
                        if (100000 == intlCancelOrderPreResponse.responseCode) {
                            showToast(R.string.intl_cancel_order_success);
                            // Reloads the order without the loading layout, so the status icon,
                            // buttons and countdown follow the server's new state.
                            requestOrderDetail(false);
                        } else {
                            showToast(R.string.intl_cancel_order_failed);
                        }
                    }
                });
    }

    /**
     * 静默取消订单
     */
    private void cancelOrderQuietly() {
        // Used when the countdown finishes. It calls the same cancel endpoint and reports the same
        // event as cancelOrder, but shows no dialog or toast and does nothing with the result.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getCancelOrderLabel(mServiceType));
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderId);
        PaxOk.post(ApiUrls.cancelOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlCancelOrderPreResponse>(getContext()) {

                    @Override
                    public void onSuccess(IntlCancelOrderPreResponse intlCancelOrderPreResponse, Call call, Response response) {
                    }
                });
    }

    /**
     * 取消支付时打点
     */
    public void countCancelPay() {
        // Reports a cancel-payment event labeled by mServiceType; the label is empty for service
        // types other than 25, 26 and 27.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getCancelLabel(mServiceType));
    }

    /**
     * 支付成功时打点
     */
    public void countPaySuccess() {
        // Besides outside callers, payByCompany calls this after a successful company payment.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getPaySuccessLabel(mServiceType));
    }

    /**
     * 企业支付
     */
    private void payByCompany() {
        // The response is read as raw JSON instead of a typed bean. The code falls back to -1 and
        // the message to an empty string when a key is missing.
        HttpParams params = buildPayParams();
        PaxOk.post(ApiUrls.businessPayUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext()) {

                    @Override
                    public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                        if (null == httpJSONData || null == httpJSONData.getResult()) {
                            return;
                        }
                        JSONObject jsonObject = httpJSONData.getResult();
                        int code = jsonObject.optInt("responseCode", -1);
                        String message = jsonObject.optString("responseMessage", "");
                        // On success the order is refreshed silently, so the pay button hides and
                        // the countdown stops through updateOrderViews.
                        if (100000 == code) {
                            requestOrderDetail(false);
                            countPaySuccess();
                            showToast(R.string.intl_pay_success);
                        } else if (!TextUtils.isEmpty(message)) {
                            if (!TextUtils.isEmpty(message)) {
                                SYDialog.SYDialogBuilder builder = new SYDialog.SYDialogBuilder(mView.getContext());
                                builder.setMessage(message)
                                        .addAction(R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                                            @Override
                                            public void onClick(SYDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            showToast(R.string.intl_pay_failure);
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        // Reports the Alipay event and asks the server for an Alipay order. Success is decided by
        // whether data is present; the response code is not examined.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getAlipayLabel(mServiceType));
        HttpParams params = buildPayParams();
        PaxOk.post(ApiUrls.alipayUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlAliPayOrderResponse>(getContext()) {

                    @Override
                    public void onSuccess(IntlAliPayOrderResponse intlAliPayOrderResponse, Call call, Response response) {
                        if (null == intlAliPayOrderResponse) {
                            showToast(R.string.intl_pay_failed);
                            return;
                        }
                        IntlAliPayOrderResponse.AliPayOrder aliPayOrder = intlAliPayOrderResponse.data;
                        if (null != aliPayOrder) {
                            // Passes the cached amount together with the server's order number and
                            // callback URL, so the view gets the amount that was shown on screen.
                            mView.aliPay(mPayAmount, aliPayOrder.orderNo, aliPayOrder.callbackUrl);
                        } else {
                            showToast(R.string.intl_pay_failed);
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWechat() {
        // Same flow as payByAlipay: whether data is present decides between handing the WeChat
        // order to the view and showing the failure toast.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), getWechatPayLabel(mServiceType));
        HttpParams params = buildPayParams();
        PaxOk.post(ApiUrls.wechatPayUrl())
                .params(params)
                .execute(new JsonBeanCallback<IntlWxPayOrderResponse>(getContext()) {

                    @Override
                    public void onSuccess(IntlWxPayOrderResponse intlWxPayOrderResponse, Call call, Response response) {
                        if (null == intlWxPayOrderResponse) {
                            showToast(R.string.intl_pay_failed);
                            return;
                        }
                        IntlWxPayOrderResponse.WxPayOrder wxPayOrder = intlWxPayOrderResponse.data;
                        if (null != wxPayOrder) {
                            mView.wechatPay(wxPayOrder);
                        } else {
                            showToast(R.string.intl_pay_failed);
                        }
                    }
                });
    }

    /**
     * Builds the parameters shared by all three pay requests. When no location fix exists, both
     * coordinates are sent as empty strings rather than left out.
     */
    private HttpParams buildPayParams() {
        HttpParams params = new HttpParams();
        params.put("phone", LoginManager.getPhone());
        params.put("payAmount", mPayAmount);
        params.put("orderNo", mOrderId);
        // The current location is fetched again for each coordinate, so both values come from
        // separate calls.
        if (null != OkLocation.getCurrentLocation()) {
            params.put("longitude", String.valueOf(OkLocation.getCurrentLocation().getLongitude()));
            params.put("latitude", String.valueOf(OkLocation.getCurrentLocation().getLatitude()));
        } else {
            params.put("longitude", "");
            params.put("latitude", "");
        }
        params.put("channel", "international");
        return params;
    }

    /**
     * Assigns an icon to each known pay type and copies every entry, known or not, into
     * mPaymentEntityList. Entries with another type keep whatever imageId they arrived with.
     */
    private void showPaymentList(List<IntlPaymentResponse.PaymentInfo> entityList) {
        if (null == entityList || entityList.isEmpty()) {
            return;
        }
        mPaymentEntityList.clear();
        for (int i = 0; i < entityList.size(); i++) {
            IntlPaymentResponse.PaymentInfo entity = entityList.get(i);
            switch (entity.payType) {
                case "3":// 支付宝支付
                    entity.imageId = R.drawable.alipay_5;
                    break;
                case "4":// 微信支付
                    entity.imageId = R.drawable.weixin_5;
                    break;
                case "2":// 企业支付
                    entity.imageId = R.drawable.ic_company_pay;
                    break;
                default:
                    break;
            }
            mPaymentEntityList.add(entity);
        }
        mView.showPaymentPop(mPaymentEntityList, mPayAmount);
    }

    /**
     * Cancelling first means at most one timer runs at a time. The new timer ticks every
     * UNIT_MILLISECOND until millis elapse, then calls onFinish.
     */
    public void startCountDown(long millis) {
        cancelCountDown();
        mCountDownTimer = new OrderCountDownTimer(millis, UNIT_MILLISECOND);
        mCountDownTimer.start();
    }

    /**
     * 取消支付倒计时
     */
    private void cancelCountDown() {
        // Nulling the field lets the null checks elsewhere tell that no countdown is running.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 获取订单状态对应图标
     */
    private int getStatusIcon(int status) {
        int imageId = R.drawable.icon_inter_wait_pay;
        switch (status) {
            case TripDataStatus.INTER_PAYED:
                imageId = R.drawable.icon_inter_already_pay;
                break;
            case TripDataStatus.INTER_CONFIRMED:
                imageId = R.drawable.icon_inter_already_confirm;
                break;
            case TripDataStatus.INTER_SERVICING:
                imageId = R.drawable.icon_inter_wait_service;
                break;
            case TripDataStatus.INTER_COMPLETE:
                imageId = R.drawable.icon_inter_already_done;
                break;
            case 701:
            case TripDataStatus.INTER_CANCELED:
                imageId = R.drawable.icon_inter_order_cancel;
                break;
            default:
                break;
        }
        return imageId;
    }

    /**
     * Statuses are compared numerically, so each threshold also covers every higher status. The
     * driver block appears from servicing on, the pay button hides and the countdown stops from
     * paid on, and the cancel button hides from complete on.
     */
    private void updateOrderViews(IntlOrderDetailResponse.OrderInfo orderInfo) {
        int status = orderInfo.orderStatus;
        if (status >= TripDataStatus.INTER_SERVICING) {
            String driverName = orderInfo.driverName;
            String driverPhone = orderInfo.driverCall;
            String driverRemark = orderInfo.driverRemarks;
            // The driver block is hidden when name, phone and remarks are all empty. If any one of
            // them is present, all three are set, even empty ones.
            if (TextUtils.isEmpty(driverName) && TextUtils.isEmpty(driverPhone) && TextUtils.isEmpty(driverRemark)) {
                mView.hideDriverInfo();
            } else {
                mView.showDriverInfo();
                mView.setDriverName(driverName);
                mView.setDriverPhone(driverPhone);
                mView.setDriverRemarks(driverRemark);
            }
        } else {
            mView.hideDriverInfo();
        }
        if (status >= TripDataStatus.INTER_PAYED) {
            mView.payButtonVisibility(false);
            cancelCountDown();
        } else {
            mView.payButtonVisibility(true);
        }
        if (status >= TripDataStatus.INTER_COMPLETE) {
            mView.cancelBtnVisibility(false);
        } else {
            mView.cancelBtnVisibility(true);
        }
        if (status >= TripDataStatus.INTER_PAYED) {
            cancelCountDown();
        }
    }

    /**
     * Fills the fields that do not change between refreshes. requestOrderDetail calls it only when
     * showLoading is true.
     */
    private void showOrderInfo(IntlOrderDetailResponse.OrderInfo orderInfo) {
        mView.setServiceType(orderInfo.serviceType);
        // Passenger and luggage counts are shown with an X prefix; for example, 3 passengers
        // becomes "X3".
        mView.setCarProperty(orderInfo.carModel, "X" + orderInfo.passengerNumber, "X" + orderInfo.luggage);
        // Reformats the booking time from dashes to slashes. An empty or unparsable value becomes
        // an empty string, which still goes into the local-time template.
        String startTime = formatDate(orderInfo.bookingDate, "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm");
        String timeTip = String.format(getString(R.string.intl_local_time), startTime);
        // Service type 27 uses the rent layout, which has a start address and range and day texts
        // joined by a space. Every other type uses the start and end address layout.
        if (27 == orderInfo.serviceTypeId) {//全天租车
            String rentLabel = orderInfo.serviceRangeText + " " + orderInfo.serviceDayText;
            mView.showRentInfo(rentLabel, timeTip, orderInfo.startAddr);
        } else {
            mView.showAirportInfo(orderInfo.startAddr, orderInfo.endAddr, timeTip);
        }
        String passengerTip = getString(R.string.intl_passenger);
        // The area code is joined directly to the contact phone with no separator before it goes
        // into the passenger template.
        String phone = orderInfo.areaCode + orderInfo.contactsPhone;
        String passengerInfo = String.format(passengerTip, orderInfo.passenger, phone);
        mView.setPassengerName(passengerInfo);
        mView.setPassengerWechat(orderInfo.wechat);
        mView.setPassengerOverseasPhone(orderInfo.overseasCall, orderInfo.abroadAreaCode);
        mView.setPassengerRemarksPhone(orderInfo.travelNote);
    }

    /**
     * MAIN thread mode keeps receiver registration on the UI thread. Because the event is sticky,
     * a connection opened before this presenter registered is still picked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent connectEvent) {
        mConnectionManager = OkSocket.open(connectEvent.getConnectionInfo(), connectEvent.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    /**
     * Detaching here stops order refreshes from socket frames until the next connect event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent disconnectEvent) {
        if (null != mConnectionManager) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Returns an empty string when any argument is empty or when parsing fails; a parse failure is
     * logged. Both formatters use the default locale and time zone and are created on each call.
     */
    public String formatDate(String orig, String origStyle, String destStyle) {
        if (TextUtils.isEmpty(orig) || TextUtils.isEmpty(origStyle) || TextUtils.isEmpty(destStyle)) {
            return "";
        }
        String dest = "";
        SimpleDateFormat origSdf = new SimpleDateFormat(origStyle);
        SimpleDateFormat destSdf = new SimpleDateFormat(destStyle);
        try {
            Date date = origSdf.parse(orig);
            dest = destSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Each label helper returns one label for service types 25, 26 and 27 and an empty string for
     * every other type.
     */
    private String getPayNowLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "去支付";
                break;
            case 26:
                label = "去支付";
                break;
            case 27:
                label = "去支付";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Label for the WeChat pay event reported by payByWechat.
     */
    private String getWechatPayLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "微信支付";
                break;
            case 26:
                label = "微信支付";
                break;
            case 27:
                label = "微信支付";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Label for the Alipay event reported by payByAlipay.
     */
    private String getAlipayLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "支付宝支付";
                break;
            case 26:
                label = "支付宝支付";
                break;
            case 27:
                label = "支付宝支付";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Label for the cancel-payment event reported by countCancelPay.
     */
    private String getCancelLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "取消";
                break;
            case 26:
                label = "取消";
                break;
            case 27:
                label = "取消";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Label shared by cancelOrder and cancelOrderQuietly, so both count as one analytics event.
     */
    private String getCancelOrderLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "取消订单";
                break;
            case 26:
                label = "取消订单";
                break;
            case 27:
                label = "取消订单";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Label for the pay-success event reported by countPaySuccess.
     */
    private String getPaySuccessLabel(int serviceType) {
        String label = "";
        switch (serviceType) {
            case 25:
                label = "支付成功";
                break;
            case 26:
                label = "支付成功";
                break;
            case 27:
                label = "支付成功";
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Inner class so its callbacks can update this presenter's view and state; each tick redraws
     * the tip, and the finish expires the order.
     */
    private class OrderCountDownTimer extends CountDownTimer {

        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            showCountdownTip(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // The local state is switched to cancelled before the request is sent, so the screen
            // changes at once whatever the server later replies.
            onOrderExpired();
            cancelOrderQuietly();
        }
    }

    /**
     * Builds the tip as prefix, highlighted remaining time and suffix, with the prefix and suffix
     * in grey. An empty formatted duration leaves the previous tip in place.
     */
    private void showCountdownTip(long millisUntilFinished) {
        CharSequence timeInfo = DateUtils.formatDuration(millisUntilFinished, true);
        if (TextUtils.isEmpty(timeInfo)) {
            return;
        }
        SpannableStringBuilder builder = SpanTextBuilder.create(getString(R.string.intl_pay_countdown_please))
                .append(" ")
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.v666666))
                .append(timeInfo)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.vc8161d))
                .append(" ")
                .append(getString(R.string.intl_pay_countdown))
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.v666666))
                .build();
        mView.showOrderTip(builder);
    }

    /**
     * Marks the order cancelled only on the client: it sets the cancelled icon and a fixed label,
     * changes the cached status so updateOrderViews hides the pay button, and clears the tip.
     */
    private void onOrderExpired() {
        int imageId = getStatusIcon(TripDataStatus.INTER_CANCELED);
        String price = ResourceUtils.getString(R.string.intl_order_amount);
        String orderPrice = String.format(price, mPayAmount);
        mView.orderStatusChange(imageId, "已取消", orderPrice);
        mOrderInfo.orderStatus = TripDataStatus.INTER_CANCELED;
        updateOrderViews(mOrderInfo);
        mView.showOrderTip("");
    }

}
