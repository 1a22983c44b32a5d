/*
 * Runs the screen shown while a booked order waits in the pool. fetchData loads the order by
 * number and passes the response to a one-time tip, a driving route with markers, highlighted
 * start-time tips, a float-tip hint request and a compensation notice. Through EventBus it also
 * picks up a socket connection and reads pushed commands. Pushes that match this order either
 * close the page or open the current-trip page. The constructor's order number and id are the keys
 * that pushes are matched by, and the parsed start and end points are kept so the camera can later
 * be fitted to them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CancelOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentOrderStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data.OrderPoolResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.data.OrderSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.SocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.RetryInterceptor;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.sdk.OkRouteSearchProxy;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPoolPresenter extends AbsPresenter<OrderPoolContract.OrderPoolView> {
    private static final String TAG = OrderPoolPresenter.class.getSimpleName();

    /**
     * Receives this same view, so the hint request built from each order response is handled by a
     * separate presenter.
     */
    private FloatTipsContract.FloatTipsActions mFloatTipsPresenter;

    /**
     * Created on the first response whose two points both parse, then reused, so the route
     * listener is attached only once.
     */
    private OkRouteSearchProxy mOkRouteSearchProxy;

    /**
     * Order number: sent with the fetch and cancel requests, and matched against status, success
     * and dispatch pushes.
     */
    private String mOrderNo;
    /**
     * Order id: matched against cancel pushes, which carry an id rather than a number, and passed
     * on to the current-trip page.
     */
    private String mOrderId;
    private int mServiceType;

    private String mCancelTips;
    /**
     * Set by planDrivingRoute from each response. It is null until then, or when parsing fails,
     * and moveToCenter does nothing while either point is null.
     */
    private LngLat mStart;
    private LngLat mEnd;

    /**
     * Both links are stored from every handled response, whether or not the compensation notice is
     * shown, and are read back through the two getters.
     */
    private String mPayTipsLink;
    private String mKefuLink;

    /**
     * Non-null only from a socket-connect event until the next disconnect event or onDestroy.
     */
    protected IConnectionManager mConnectionManager;

    public OrderPoolPresenter(@NonNull OrderPoolContract.OrderPoolView view, String orderNo, String orderId, int serviceType) {
        super(view);
        mFloatTipsPresenter = new FloatTipsPresenter(view);
        this.mOrderNo = orderNo;
        this.mOrderId = orderId;
        this.mServiceType = serviceType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The connect subscription is sticky, so a connect event posted before this registration
        // is delivered as soon as it happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaching the socket receiver here stops pushes from reaching the view after the page is
        // gone.
        unregisterSocket();
    }

    @SuppressWarnings("unchecked")
    public void fetchData() {
        // The order is looked up by its number alone.
        PostRequest request = PaxOk.post(ApiUrls.getOrderUrl())
                .params("orderNo", mOrderNo)
                .addInterceptor(new RetryInterceptor(5));
        // The overrides forward to named helpers. The raw BaseResp casts are why unchecked
        // warnings are suppressed.
        request.execute(new JsonBeanCallback<BaseResp<OrderPoolResponse>>(getContext()) {
            @Override
            public void onSuccess(BaseResp<OrderPoolResponse> result, Call call, Response response) {
                onFetchSuccess((BaseResp) result, call, response);
            }

            @Override
            public void onAfter(BaseResp<OrderPoolResponse> result, Exception e) {
                onFetchFinished((BaseResp) result, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            // A null result shows nothing. Code 0 hands the data on. Code 213 shows the server
            // message and closes the page. Any other code shows the server message, or a message
            // looked up from the code when the server sent none.
            public void onFetchSuccess(BaseResp<OrderPoolResponse> result, Call call, Response response) {
                if (result != null) {
                    switch (result.code) {
                        case 0:
                            OrderPoolResponse data = result.data;
                            handleOrderPoolResponse(data);
                            break;
                        case 213:
                            showToast(result.msg);
                            mView.finishPage();
                            break;
                        default:
                            if (!TextUtils.isEmpty(result.msg)) {
                                showToast(result.msg);
                            } else {
                                showToast(ErrorMessages.getMessage(result.code));
                            }
                            break;
                    }
                }
            }

            public void onFetchFinished(BaseResp<OrderPoolResponse> object, Exception e) {
                // The base onAfter runs first, then the loading layout started in onBefore is
                // stopped.
                super.onAfter(object, e);
                mView.stopLoadingLayout();
            }
        });
    }

    private void handleOrderPoolResponse(OrderPoolResponse result) {
        if (result != null) {
            mCancelTips = result.cancelTipMessage;
            // The flag is stored in preferences, not per order. It is cleared before the tip is
            // shown, so the tip appears once until the stored preferences are reset.
            boolean first = PreferenceManager.getInstance().getBoolean("orderPoolFirst", true);
            if (first) {
                // An empty server tip falls back to the bundled string.
                String tips = TextUtils.isEmpty(result.bookTipMessage) ? ResourceUtils.getString(R.string.order_pool_success_tips) : result.bookTipMessage;
                PreferenceManager.getInstance().putBoolean("orderPoolFirst", false);
                mView.showFirstTips(tips, getString(R.string.order_pool_i_know));
            }
            // Each step reads the same response on its own terms: an unparsable point skips only
            // the route, and missing tip text only hides the banner.
            planDrivingRoute(result);
            showStartBookTips(result);
            requestOrderHint(result);
            handleCompensateTips(result);
        }
    }

    private void handleCompensateTips(OrderPoolResponse result) {
        if (result != null) {
            String compensateSwitch = result.compensateSwitch;
            String compensateText = result.compensateText;
            mPayTipsLink = result.compensateTextlink;
            mKefuLink = result.kefuLink;
            // Only the exact string "1" shows the notice. Any other value, including null, leaves
            // the view untouched.
            if (TextUtils.equals("1", compensateSwitch)) {
                mView.noCarPayTips(compensateText);
            }
        }
    }

    private void showStartBookTips(OrderPoolResponse result) {
        if (result == null) {
            mView.hideTips();
        } else {
            String tipsAllText = result.startBookTip;
            String specialStartTime = result.startBookTipDate;
            String specialLowestFee = result.startBookTipStr;
            // The full text and the start-time substring must both be present, otherwise the
            // banner is hidden. Example: text "Leave 09:00" with date "09:00" gives an indexOf of
            // 6, so the span covers characters 6 to 11, end exclusive.
            if (!TextUtils.isEmpty(tipsAllText) && !TextUtils.isEmpty(specialStartTime)) {
                SpannableString ss = new SpannableString(tipsAllText);

                // indexOf finds only the first occurrence. If the date is absent from the text,
                // the text is still shown, just without that highlight.
                int startIndex = tipsAllText.indexOf(specialStartTime);

                if (startIndex >= 0) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), startIndex, startIndex + specialStartTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // the lowest fee part is optional and may be missing from the text
                if (!TextUtils.isEmpty(specialLowestFee)) {
                    int lowestIndex = tipsAllText.indexOf(specialLowestFee);
                    if (lowestIndex >= 0) {
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ED6253")), lowestIndex, lowestIndex + specialLowestFee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                mView.showTips(ss);
            } else {
                mView.hideTips();
            }
        }
    }

    private void planDrivingRoute(OrderPoolResponse result) {
        if (result != null) {
            // Both fields are overwritten on every call, possibly with null. If either point fails
            // to parse, no markers, labels or route search happen.
            mStart = convertToLatLng(result.bookingStartPoint);
            mEnd = convertToLatLng(result.bookingEndPoint);
            if (mStart != null && mEnd != null) {
                mView.addStartAndEndMarker(mStart, mEnd);
                drawRouteMarkers(mStart, result.bookingStartShortAddr, mEnd, result.bookingEndShortAddr);
                if (mOkRouteSearchProxy == null) {
                    mOkRouteSearchProxy = new OkRouteSearchProxy(getContext());
                    setRouteSearchListener(mOkRouteSearchProxy);
                }
                // The result arrives in the listener set by setRouteSearchListener, which draws
                // the line and then recenters the map.
                RoutePlanOption planOption = new RoutePlanOption(mStart, mEnd, 2);
                mOkRouteSearchProxy.drivingSearch(planOption);
            }
        }
    }

    private void drawRouteMarkers(LngLat start, String startShortAddr, LngLat end, String endShortAddr) {
        // Labels are added only when both points and both short addresses are present. Otherwise
        // the markers from addStartAndEndMarker stand alone.
        if (start != null && end != null && !TextUtils.isEmpty(startShortAddr) && !TextUtils.isEmpty(endShortAddr)) {
            SportBean startBean = new SportBean();
            startBean.setName(startShortAddr);
            startBean.setLocation(start);
            SportBean endBean = new SportBean();
            endBean.setName(endShortAddr);
            endBean.setLocation(end);
            mView.addMarkerText(startBean, endBean);
        }
    }

    private void handleCurrentOrderStatus(CurrentOrderStatus status) {
        if (status != null) {
            String orderNo = status.orderNo;
            if (TextUtils.equals(mOrderNo, orderNo)) {
                // Only pushes for this order number are considered. Only status 60, the same value
                // cancelOrder sends as orderStatus, closes the page; other statuses are ignored.
                switch (status.orderStatus) {
                    case 60:
                        showToast(getString(R.string.order_pool_order_canceled));
                        mView.finishPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleOrderSuccess(OrderSuccessBean entry) {
        // Matching here is by order number, unlike cancel pushes, which are matched by order id.
        if (entry != null && TextUtils.equals(mOrderNo, entry.orderNo)) {
            // 跳转到行程页
            startCurrentTrip(mOrderNo, mOrderId);
        }
    }

    private void handleOrderCanceled(CancelOrder data) {
        // Cancel pushes are matched on order id. A null push, or one for another order, is
        // ignored.
        if (data != null && TextUtils.equals(data.orderId, mOrderId)) {
            showToast(getString(R.string.order_pool_order_canceled));
            mView.finishPage();
        }
    }

    private void startCurrentTrip(String orderNo, String orderId) {
        Logger.i("CurrentTrip", "OrderPoolPresenter");
        // The service type comes from the constructor. The number and id come from the arguments,
        // which the one caller takes from the same fields.
        CurrentTripActivty.start(getContext(), mServiceType, orderId, orderNo, true);
    }

    public void moveToCenter() {
        // Before a response with two valid points has been handled, both points are null and
        // nothing moves. Padding is 50 dp on the top, left and right and 150 dp at the bottom,
        // converted to pixels for the current display.
        if (mStart != null && mEnd != null) {
            OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
            builder.setLngLatList(mStart, mEnd);
            builder.setPaddingTop(dp2px(50));
            builder.setPaddingBottom(dp2px(150));
            builder.setPaddingLeft(dp2px(50));
            builder.setPaddingRight(dp2px(50));
            OkLngLatBounds bounds = builder.build();
            mView.moveToCenter(bounds);
        }
    }

    private int dp2px(int padding) {
        return DisplayUtils.dpToPx(getContext(), padding);
    }

    public String getPayTipsLink() {
        // Null until a response has been handled, or when the server sent no link.
        return mPayTipsLink;
    }

    public String getServiceLink() {
        return mKefuLink;
    }

    public void cancelOrderDialog() {
        // The fallback is written back into mCancelTips, but the next handled fetch response
        // replaces it with the server's value, which may be empty again.
        if (TextUtils.isEmpty(mCancelTips)) {
            mCancelTips = getString(R.string.order_pool_cancel_tips);
        }
        mView.showCancelAlert(mCancelTips);
    }

    @SuppressWarnings("unchecked")
    public void cancelOrder() {

        // The request sets order status 60 and fixed reason, type and status codes. The memo text
        // comes from resources and the user id from the login session.
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderNo);
        params.put("orderStatus", 60);
        params.put("orderId", mOrderId);
        params.put("bookingUserId", LoginManager.getCustomerId());
        params.put("cancelReasonId", "0");
        params.put("memo", getString(R.string.order_pool_cancel));
        params.put("cancelType", "600");
        params.put("cancelStatus", "7");
        PostRequest request = PaxOk.post(ApiUrls.businessOrderCancelSyncUrl()).params(params);
        request.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData result, Call call, Response response) {
                onCancelSuccess(result, call, response);
            }

            @Override
            public void onAfter(HttpJSONData result, Exception e) {
                onCancelFinished(result, e);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // A progress dialog covers the request, and onCancelFinished closes it from
                // onAfter.
                showPDialog(getString(R.string.home_booking_canceling));
            }

            public void onCancelFinished(HttpJSONData result, Exception e) {
                super.onAfter(result, e);
                closePDialog();
            }

            public void onCancelSuccess(HttpJSONData result, Call call, Response response) {
                // Codes 0 and 3004 both close the page, the first with a local confirmation and
                // the second with the server message. Other codes show the server message and keep
                // the page open. A null result or a null JSON body shows nothing.
                if (result != null && result.getResult() != null) {
                    int code = result.getResult().optInt("code");
                    switch (code) {
                        case 0:
                            showToast(getString(R.string.order_pool_order_cancel));
                            mView.finishPage();
                            break;
                        case 3004:
                            String cancel = result.getResult().optString("msg");
                            showToast(cancel);
                            mView.finishPage();
                            break;
                        default:
                            String msg = result.getResult().optString("msg");
                            showToast(msg);
                            break;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent event) {
        // Opens the connection that the event describes and registers the adapter, so pushed
        // packets reach onSocketReadResponse.
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        unregisterSocket();
    }

    private void unregisterSocket() {
        // The null check and the reset to null make repeat calls a no-op, whether they come from a
        // disconnect event or onDestroy.
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }
    /**
     * Declared after the methods but initialized with the instance, so it already exists when
     * onSocketConnect registers it.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {

            // The command number chooses the handler. Each handler parses the body itself, and
            // unknown commands are dropped.
            SocketResponse response = AbsSocketResponse.parse(data);
            int cmd = response.getCmd();
            switch (cmd) {
                case 5010: {
                    JsonElement json = AbsSocketResponse.parseBody(data);
                    if (json != null) {
                        CurrentOrderStatus orderStatus = JsonUtils.fromJson(json, CurrentOrderStatus.class);
                        if (orderStatus != null) {
                            handleCurrentOrderStatus(orderStatus);
                        }
                    }
                }
                break;
                case 5003: {
                    JsonElement jsonElement = AbsSocketResponse.parseBody(data);
                    if (jsonElement != null) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject != null) {
                            // A malformed body is logged and leaves entry null, which
                            // handleOrderSuccess ignores.
                            OrderSuccessBean entry = null;
                            try {
                                entry = JsonUtils.fromJson(jsonObject, OrderSuccessBean.class);
                            } catch (JsonSyntaxException e) {
                                Logger.e(e.getMessage());
                            }
                            handleOrderSuccess(entry);
                        }
                    }
                }
                break;
                case 5005: {
                    JsonElement json = AbsSocketResponse.parseBody(data);
                    if (json != null) {
                        CancelOrder cancelOrder = JsonUtils.fromJson(json, CancelOrder.class);
                        // A null cancelOrder is passed through; handleOrderCanceled ignores it.
                        handleOrderCanceled(cancelOrder);
                    }
                }
                break;
                case 5012: {
                    Logger.i("CmdConstDispatch", "cmd=  " + cmd);
                    JsonElement jsonElement = AbsSocketResponse.parseBody(data);
                    if (jsonElement != null) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject != null) {
                            DispatchOrderResponse dispatchOrderResponse = null;
                            try {
                                dispatchOrderResponse = JsonUtils.fromJson(jsonObject, DispatchOrderResponse.class);
                            } catch (JsonSyntaxException e) {
                                Logger.e(e.getMessage());
                            }
                            if (dispatchOrderResponse != null) {
                               // A dispatch push closes this page only when its order number
                               // matches. A push without an order is ignored.
                               if(dispatchOrderResponse.order!=null&&TextUtils.equals(mOrderNo,dispatchOrderResponse.order.orderNo)){
                                   mView.finishPage();
                               }
                            }
                        }
                    }
                    break;
                }

             default:
                    break;
            }
        }

    };

    private LngLat convertToLatLng(String latLng) {
        LngLat resultLatLng = null;
        if (!TextUtils.isEmpty(latLng)) {
            // Expects exactly two comma-separated parts. Example: "31.2,121.5" yields LngLat(31.2,
            // 121.5), with the first part as the first argument. "31.2" and "31.2,121.5,0" both
            // yield null.
            if (latLng.contains(",")) {
                String[] split = latLng.split(",");
                if (split.length == 2) {
                    String latitude = split[0];
                    String longitude = split[1];
                    double lat = CoordinateParser.parseDouble(latitude);
                    double lon = CoordinateParser.parseDouble(longitude);
                    // A zero in either part, NaN or infinity is rejected and logged, and the
                    // caller then gets null.
                    if (lat != 0 && lon != 0 && !Double.isNaN(lat) && !Double.isNaN(lon) && !Double.isInfinite(lat) && !Double.isInfinite(lon)) {
                        resultLatLng = new LngLat(lat, lon);
                    } else {
                        Logger.e(TAG, "new LatLng Fail,LatLng is invalid");
                    }
                }
            }
        }
        return resultLatLng;
    }

    private void setRouteSearchListener(OkRouteSearchProxy proxy) {
        if (proxy != null) {
            proxy.setOnRouteSearchListener(new IOkRouteSearch.OnRouteSearchListener() {
                @Override
                public void onGetRouteResult(int errorCode, OkRouteResult result) {
                    if (result != null) {
                        // Only error code 1000 is handled. Any other code, or a result that is not
                        // a drive result, leaves the map unchanged.
                        switch (errorCode) {
                            case 1000:
                                if (result instanceof OkDriveRouteResult) {
                                    OkDriveRouteResult drivePlanResult = (OkDriveRouteResult) result;
                                    List<OkDrivePath> paths = drivePlanResult.getPaths();
                                    if (paths != null && !paths.isEmpty()) {
                                        // Only the first path is drawn, with traffic display
                                        // turned on. The camera is then fitted to the stored start
                                        // and end points.
                                        OkDrivePath drivePath = paths.get(0);
                                        drivePath.setDoTraffic(true);
                                        mView.drawLine(drivePath);
                                        moveToCenter();
                                    }
                                }
                                break;
                        }

                    }
                }
            });
        }
    }

    public void requestOrderHint(OrderPoolResponse result) {
        // The result must be non-null, because buildOrderHintBean reads it directly; its one
        // caller, handleOrderPoolResponse, checks this.
        if (mFloatTipsPresenter != null) {
            RequestOrderHintBean bean = buildOrderHintBean(result);
            mFloatTipsPresenter.requestOrderHint(bean);
        }
    }

    @NonNull
    private RequestOrderHintBean buildOrderHintBean(OrderPoolResponse result) {
        // Session fields come from the login manager and order fields from the response. The
        // response's type becomes the user type.
        RequestOrderHintBean bean = new RequestOrderHintBean();
        bean.token = LoginManager.getToken();
        bean.orderNo = result.orderNo;
        bean.userId = LoginManager.getCustomerId();
        bean.userPhone = LoginManager.getPhone();
        bean.serviceType = result.serviceTypeId;
        bean.userType = result.type;
        return bean;
    }
}
