/*
 * Shows a pushed airport order, either pickup (service type 3) or drop-off (type 5), with the
 * driver, the plate and the booking time. It also offers two actions: book the opposite trip, or
 * open the current trip. The base activity's hooks fill the views: findViews, then parseBundle
 * reads the parcelled order, then initObjects, initData and setListener. Booking broadcasts the
 * order's connecting-flight data locally under AIR_ORDER_PUSH and closes the page. For drop-off
 * orders, a server tip is requested once per order number, remembered in preferences, and shown in
 * a dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirportOrderPushData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.SendAirportCipResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;

import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 空港订单推送页面
 */
public class AirportOrderPushActivity extends BaseTitleBarActivity {


    /**
     * This key is used both for the Bundle in start and, as the literal "orderInfo", for the
     * broadcast extra.
     */
    public static final String ORDERINFO = "orderInfo";
    public static final String TAG = AirportOrderPushActivity.class.getSimpleName();
    /**
     * This is the action of the local broadcast sent when booking the opposite trip. A receiver
     * must register with this exact string to get the AirportOrderPushData.
     */
    public static final String AIR_ORDER_PUSH ="cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport";
    /**
     * 存储CipOrderNo
     */
    public static final String CIP_ORDER_NO = "cipOrderNo";
    /**
     * 统一左边bar
     */
    private TopBarLeftBackAdapter mTopBarLeftBackAdapter;

    /**
     * If this is null, initData only logs, and both buttons do nothing when tapped.
     */
    private DispatchOrder mOrderInfo;
    private TextView mTvOrderState;
    /**
     * 订单信息、请前往司机端联系司机
     */
    private TextView mTvOrderDriverInfo;
    /**
     * 出发/接车时间
     */
    private TextView mTvOrderDate;
    private Button mBtnMakeOrder;
    private Button mBtnSeeCurTrip;
    private TextView mTvOrderHint;
    /**
     * This is filled by showReception or showSend and then copied into the broadcast. It stays
     * null when the service type is neither 3 nor 5.
     */
    private String mCityName;
    private int mServiceType;

    /**
     * The order is parcelled under ORDERINFO. nextOrderFlow is handed unchanged to
     * ActivityLauncher.
     */
    public static void start(Context context, DispatchOrder orderInfo, boolean nextOrderFlow) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDERINFO, orderInfo);
        ActivityLauncher.start(context, AirportOrderPushActivity.class, nextOrderFlow, bundle);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_air_order_push;
    }

    @Override
    protected void findViews() {
        mTvOrderState = (TextView) findViewById(R.id.home_air_order_push_state);
        mTvOrderDriverInfo = (TextView) findViewById(R.id.home_air_order_push_driver_info);
        mTvOrderDate = (TextView) findViewById(R.id.home_air_order_push_date);
        mBtnMakeOrder = (Button) findViewById(R.id.home_air_order_push_make_order);
        mBtnSeeCurTrip = (Button) findViewById(R.id.home_air_order_push_btn);
        mTvOrderHint = (TextView) findViewById(R.id.home_air_order_push_hint);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // The order is read only from a non-null Bundle supplied by the base class. Otherwise
        // mOrderInfo stays null.
        if (savedInstanceState != null) {
            mOrderInfo = savedInstanceState.getParcelable(ORDERINFO);
        }
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.home_air_order_push_title));
        mTopBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(mTopBarLeftBackAdapter);
    }

    @Override
    protected void initData() {
        if (mOrderInfo != null && mOrderInfo.order != null) {
            mServiceType = mOrderInfo.serviceTypeId;
            // Any type other than 3 or 5 returns here, so the driver info and date lines keep
            // whatever the layout provides.
            if (mServiceType != 3 && mServiceType != 5) {
                return;
            }
            // Only the drop-off branch queries the tip service.
            if (mServiceType == 3) {//接车业务
                showReception();
            } else { //送车业务
                showSend();
                getSendAirportTip();
            }

            // The driver name and licence plate fill the two format arguments of the string
            // resource.
            mTvOrderDriverInfo.setText(getString(R.string.home_air_order_push_driver_info, mOrderInfo.order.driverName, mOrderInfo.order.licensePlates));
            String makeTime = getMessageToTime(mOrderInfo.order.bookingDate);
            // An empty result, meaning the booking time parsed to 0 or less, leaves the date view
            // unchanged.
            if (!TextUtils.isEmpty(makeTime)) {
                mTvOrderDate.setText(getString(R.string.home_air_order_push_make_time, makeTime));
            }
        } else {
            Logger.e(TAG, "mOrderInfo is null");
        }
    }

    /**
     * 接车业务
     */
    private void showReception() {
        // If the city id has no known name, none of the three views is set, although the button
        // still works.
        mCityName = CityQuery.getCityNameById(String.valueOf(mOrderInfo.order.serviceCityId));
        if (!TextUtils.isEmpty(mCityName)) {
            mTvOrderState.setText(getString(R.string.home_air_order_push_state_pick));
            // A pickup screen labels its button for drop-off, and the drop-off screen does the
            // opposite, because the button books the complementary trip.
            mBtnMakeOrder.setText(getString(R.string.home_air_order_push_btn_send));
            mTvOrderHint.setText(
                    SpanTextBuilder.create(getString(R.string.home_air_order_push_tip))
                            .append(getString(R.string.home_air_order_push_start_address))
                            .append(mCityName)
                            .setForegroundColor(getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.airport_city))
                            .append(getString(R.string.home_air_order_push_send_service))
                            .build());
        }
    }

    /**
     * 送车业务
     */
    private void showSend() {
        mCityName = CityQuery.getCityNameById(String.valueOf(mOrderInfo.order.serviceCityId));
        if (!TextUtils.isEmpty(mCityName)) {
            mTvOrderState.setText(getString(R.string.home_air_order_push_state_send));
            // This is the mirror of showReception: the state text says drop-off, the button offers
            // pickup, and the hint uses the end-address wording.
            mBtnMakeOrder.setText(getString(R.string.home_air_order_push_btn_pick));
            mTvOrderHint.setText(
                    SpanTextBuilder.create(getString(R.string.home_air_order_push_tip))
                            .append(getString(R.string.home_air_order_push_end_address))
                            .append(mCityName)
                            .setForegroundColor(getResources().getColor(R.color.vc8161d))
                            .append(getString(R.string.airport_city))
                            .append(getString(R.string.home_air_order_push_pick_service))
                            .build());
        }
    }

    @Override
    protected void setListener() {
        mBtnMakeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo == null || mOrderInfo.order == null){
                    return;
                }
                final DispatchOrder.OrderBean order = mOrderInfo.order;
                // The connecting-flight addresses, points, flight number and times come from the
                // current order. The receiver uses them to prefill the opposite trip.
                AirportOrderPushData airportPushData = new AirportOrderPushData();
                airportPushData.pushCity = mCityName;
                airportPushData.serviceType = mServiceType;
                airportPushData.startAdr = order.connectingFlightBookingStartAddr;
                airportPushData.startPoi = order.connectingFlightBookingStartGpsPoint;
                airportPushData.endAdr = order.connectingFlightBookingEndAddr;
                airportPushData.endPoi = order.connectingFlightBookingEndGpsPoint;
                airportPushData.flightNum = order.connectingFlightNo;
                airportPushData.flightArrDate = order.connectingFlightArrDate;
                airportPushData.flightDepartDate = order.connectingFlightDepartDate;

                airportPushData.depCode = order.depCode;
                airportPushData.arrCode = order.arrCode;
                airportPushData.flightState = order.flightState;
                airportPushData.bookingDate = order.bookingDate;

                Intent  intent = new Intent(AIR_ORDER_PUSH);
                intent.putExtra("orderInfo",airportPushData);
                LocalBroadcastManager.getInstance(AirportOrderPushActivity.this).sendBroadcast(intent);
                // The click event suffix is "111" for pickup (type 3) and "110" for every other
                // type.
                String codeWithSuffix = OrderCodes.getCodeWithSuffix(mServiceType, mServiceType == 3 ? "111" : "110");
                EventTracker.reportClick(getContext(), codeWithSuffix);
                // The page closes right after the broadcast, so the receiving screen takes over.
                finish();
            }
        });

        mBtnSeeCurTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo == null || mOrderInfo.order == null){
                    return;
                }

                final DispatchOrder.OrderBean order = mOrderInfo.order;
                Logger.i("CurrentTrip", "TrainOrderPushActivity");
                // The order's own service type, id and number are passed, along with a fixed true
                // flag.
                CurrentTripActivty.start(AirportOrderPushActivity.this,
                        order.serviceTypeId,
                        order.orderId,
                        order.orderNo,
                        true);
            }
        });
    }

    /**
     * 进入当前页面时，先查询是否满足全包条件
     */
    private void getSendAirportTip() {
        if (mOrderInfo == null) {
            return;
        }

        // Only the last order number is remembered. For example, with "A" stored, order "A" skips
        // the request, while order "B" requests the tip and then stores "B".
        final String cipOrderNo = PreferenceManager.getInstance().getString(CIP_ORDER_NO, "");
        if (TextUtils.equals(cipOrderNo, mOrderInfo.orderNo)) {
            return;
        }

        //全包推荐
        PaxOk.get(ApiUrls.isPrivilegeCipUrl())
                .params("orderNo", mOrderInfo.orderNo)
                .params("customerId", LoginManager.getCustomerId())
                .params("phone", LoginManager.getPhone())
                .execute(new JsonBeanCallback<SendAirportCipResponse>(getContext()) {

                    @Override
                    public void onSuccess(SendAirportCipResponse bean, Call call, Response response) {
                        showSendAirportTip(bean, call, response);
                    }

                    public void showSendAirportTip(SendAirportCipResponse bean, Call call, Response response) {
                        // A dialog is shown only when the response has data and a non-empty
                        // keyValue.
                        if (bean != null && bean.data != null) {
                            final String tip = bean.data.keyValue;
                            if (!TextUtils.isEmpty(tip)) {
                                showSendAirportTips(tip);
                            }
                        }

                    }

                    // The order number is saved here rather than in onSuccess, so it is recorded
                    // even when no tip is shown.
                    @Override
                    public void onAfter(SendAirportCipResponse bean, Exception e) {
                        saveCipOrderNo(bean, e);
                    }

                    public void saveCipOrderNo(SendAirportCipResponse bean, Exception e) {
                        // The base onAfter runs first so that its handling is kept before the
                        // order number is stored.
                        super.onAfter(bean, e);
                        PreferenceManager.getInstance().putString(CIP_ORDER_NO, mOrderInfo.orderNo);
                    }
                });
    }

    /**
     * This is a titled dialog with a single accept button, and tapping it only dismisses the
     * dialog.
     */
    public void showSendAirportTips(String msg) {
        DialogHelper.showTitleDialogRes(getContext(),
                R.string.home_txt_tip,
                msg,
                R.string.home_app_accept,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog sySdialog, int which) {
                        sySdialog.dismiss();
                    }
                });
    }

    private String getMessageToTime(String bookingDate) {
        // The booking date is treated as epoch milliseconds. It is formatted with the device's
        // default locale and time zone, and any value of 0 or less yields an empty string.
        final long timeStamp = CoordinateParser.parseLong(bookingDate);
        return timeStamp <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp);
    }
}
