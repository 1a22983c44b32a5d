/*
 * Shows a screen for a dispatched order, filled from a DispatchOrder passed in the launch bundle,
 * and lets the user either broadcast a follow-up booking request or open the current trip. start
 * packs the order under ORDERINFO, and parseBundle reads it back. initData needs both that order
 * and the views from findViews before it can fill the texts, and it does so only for service types
 * 11 and 12. For type 12 it also asks the server once per order for a tip, which is shown in a
 * dialog. The make-order click copies the order's connecting fields into TrainOrderPushData, sends
 * them as a local broadcast with action TRAIN_ORDER_PUSH, then closes the screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.DispatchOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainOrderPushData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.SendTrainCipResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.utils.ActivityUtil;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.util.LogUtil;
import cn.xuhao.android.lib.utils.SpUtil;

import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.Response;

public class TrainOrderPushActivity extends BaseTitleBarActivity {

    /**
     * The value equals the preference key literal that getSendTrainTip reads and writes.
     */
    public static final String CIP_ORDER_NO = "cipOrderNo";
    public static final String TAG = TrainOrderPushActivity.class.getSimpleName();
    /**
     * Bundle key for the incoming DispatchOrder and also the extra key for the outgoing
     * TrainOrderPushData broadcast.
     */
    public static final String ORDERINFO = "orderInfo";

    private TopBarLeftBackAdapter mTopBarLeftBackAdapter;
    private TextView mTvOrderState, mTvOrderDriverInfo, mTvOrderDate, mTvOrderHint;
    private Button mBtnMakeOrder, mBtnSeeCurTrip;

    /**
     * Copied from the order in initData and reused by the make-order click for the pushed data and
     * the tracking code.
     */
    private int mServiceType;
    /**
     * Set only by showReception or showSend, so it stays null for other service types; it is sent
     * as pushCity.
     */
    private String mCityName;
    private DispatchOrder mOrderInfo;

    /**
     * isFinish is passed through to ActivityUtil together with a bundle holding the order under
     * ORDERINFO, where parseBundle looks for it.
     */
    public static void start(Context context, DispatchOrder mOrderInfo, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ORDERINFO, mOrderInfo);
        ActivityUtil.startActivity(context, TrainOrderPushActivity.class, isFinish, bundle);
    }

    /**
     * Broadcast action used by the make-order button; the intent goes through
     * LocalBroadcastManager, so only receivers registered there under this action get it.
     */
    public static final String TRAIN_ORDER_PUSH = "cn.fenvatro.yqcx.kkyc.k2.passenger.home.train";
    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_train_order_push;
    }

    @Override
    protected void findViews() {
        mTvOrderState = (TextView) findViewById(R.id.home_train_order_push_state);
        mTvOrderDriverInfo = (TextView) findViewById(R.id.home_train_order_push_driver_info);
        mTvOrderDate = (TextView) findViewById(R.id.home_train_order_push_date);
        mBtnMakeOrder = (Button) findViewById(R.id.home_train_order_push_make_order);
        mBtnSeeCurTrip = (Button) findViewById(R.id.home_train_order_push_btn);

        mTvOrderHint = (TextView) findViewById(R.id.home_train_order_push_hint);
    }

    @Override
    protected void parseBundle(@Nullable Bundle data) {
        // With no bundle mOrderInfo stays null, which makes initData and both click handlers
        // return early.
        if (data != null) {
            mOrderInfo = data.getParcelable(ORDERINFO);
        }
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.home_train_order_push_title));
        mTopBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(mTopBarLeftBackAdapter);
    }

    @Override
    protected void initData() {
        // Both the wrapper and its inner order are needed; without them the screen keeps the
        // layout's default texts.
        if (mOrderInfo == null || mOrderInfo.order == null) {
            LogUtil.e(TAG, "mOrderInfo is null");
            return;
        }
        mServiceType = mOrderInfo.serviceTypeId;
        // Any other service type leaves the state, hint, driver and date texts unset.
        if (mServiceType == 11 ||
                mServiceType == 12) {
            if (mServiceType == 11) {
                showReception();
            } else if (mServiceType == 12) {
                showSend();
                // Only this branch requests the server tip; type 11 never does.
                getSendTrainTip();
            }

            // The format string receives the driver name and the plate number as its two
            // arguments.
            mTvOrderDriverInfo.setText(getString(R.string.home_train_order_push_driver_info,
                    mOrderInfo.order.driverName, mOrderInfo.order.licensePlates));//司机姓名+" "+车牌号

            // An unparsable or non-positive date gives an empty string, so the date line keeps its
            // layout text.
            String bookingDate = getMessageToTime(mOrderInfo.order.bookingDate);
            if (!TextUtils.isEmpty(bookingDate)) {
                mTvOrderDate.setText(getString(R.string.home_train_order_push_make_time, bookingDate));
            }
        }
    }

    /**
     * Both show methods resolve the city name from the order's serviceCityId and leave every text
     * untouched when it is empty; here the hint uses the start-address wording, while showSend
     * uses the end-address wording.
     */
    private void showReception() {
        mCityName = CityQuery.getCityNameById(String.valueOf(mOrderInfo.order.serviceCityId));
        if (!TextUtils.isEmpty(mCityName)) {
            mTvOrderState.setText(getString(R.string.home_train_order_push_state_pick));
            mBtnMakeOrder.setText(getString(R.string.home_train_order_push_btn_send));
            mTvOrderHint.setText(SpanTextBuilder.create(getString(R.string.home_train_order_push_tip))
                    .append(getString(R.string.home_train_order_push_start_address))
                    .append(mCityName).setForegroundColor(getResources().getColor(R.color.vc8161d))
                    .append(getString(R.string.train_city))
                    .append(getString(R.string.home_train_order_push_send_service))
                    .build());
        }
    }

    private void showSend() {
        mCityName = CityQuery.getCityNameById(String.valueOf(mOrderInfo.order.serviceCityId));
        if (!TextUtils.isEmpty(mCityName)) {
            mTvOrderState.setText(getString(R.string.home_train_order_push_state_send));
            mBtnMakeOrder.setText(getString(R.string.home_train_order_push_btn_pick));
            mTvOrderHint.setText(SpanTextBuilder.create(getString(R.string.home_train_order_push_tip))
                    .append(getString(R.string.home_train_order_push_end_address))
                    .append(mCityName).setForegroundColor(getResources().getColor(R.color.vc8161d))
                    .append(getString(R.string.train_city))
                    .append(getString(R.string.home_train_order_push_pick_service))
                    .build());
        }
    }

    @Override
    protected void setListener() {
        mBtnMakeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the null guard of initData, since the button can be clicked even when
                // the order was missing.
                if (mOrderInfo == null || mOrderInfo.order == null) {
                    return;
                }
                DispatchOrder.OrderBean orderInfo = mOrderInfo.order;
                TrainOrderPushData trainOrderPushData = new TrainOrderPushData();
                trainOrderPushData.pushCity = mCityName;
                trainOrderPushData.serviceType = mServiceType;
                trainOrderPushData.startAdr = orderInfo.connectingFlightBookingStartAddr;
                trainOrderPushData.startPoi = orderInfo.connectingFlightBookingStartGpsPoint;
                trainOrderPushData.endAdr = orderInfo.connectingFlightBookingEndAddr;
                trainOrderPushData.endPoi = orderInfo.connectingFlightBookingEndGpsPoint;
                trainOrderPushData.flightNum = orderInfo.connectingFlightNo;
                trainOrderPushData.flightArrDate = orderInfo.connectingFlightArrDate;
                trainOrderPushData.flightDepartDate = orderInfo.connectingFlightDepartDate;
                trainOrderPushData.depCode = orderInfo.depCode;
                trainOrderPushData.arrCode = orderInfo.arrCode;
                trainOrderPushData.flightState = orderInfo.flightState;
                trainOrderPushData.bookingDate = orderInfo.bookingDate;
                Intent intent = new Intent(TRAIN_ORDER_PUSH);
                intent.putExtra(ORDERINFO, trainOrderPushData);
                LocalBroadcastManager.getInstance(TrainOrderPushActivity.this).sendBroadcast(intent);
                // The tracking suffix is "111" for type 11 and "110" for every other type,
                // including 12.
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,
                        mServiceType == 11 ? "111" : "110"));
                TrainOrderPushActivity.this.finish();
            }
        });

        mBtnSeeCurTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo == null || mOrderInfo.order == null) {
                    return;
                }
                DispatchOrder.OrderBean order = mOrderInfo.order;
                LogUtil.i("CurrentTrip", TrainOrderPushActivity.class.getSimpleName());
                // Uses the inner order's ids, while getSendTrainTip uses the wrapper's orderNo.
                CurrentTripActivty.start(TrainOrderPushActivity.this, order.serviceTypeId, order.orderId,
                        order.orderNo, true);
            }
        });
    }

    private void getSendTrainTip() {
        if (mOrderInfo == null) {
            return;
        }
        // The stored value is the last order number for which the tip request finished; if it
        // matches, this order was already handled and no request is made.
        String orderNo = SpUtil.getInstance().getString("cipOrderNo", "");

        if (TextUtils.equals(orderNo, mOrderInfo.orderNo)) {
            return;
        }

        // Sends the wrapper's order number together with the logged-in customer id and phone.
        PaxOk.get(ApiUrls.isPrivilegeCipUrl())
                .params("orderNo", mOrderInfo.orderNo)
                .params("customerId", LoginManager.getCustomerId())
                .params("phone", LoginManager.getPhone())
                .execute(new JsonBeanCallback<SendTrainCipResponse>(getContext()) {
            @Override
            public void onAfter(SendTrainCipResponse result, Exception e) {
                handleAfter(result, e);
            }

            @Override
            public void onSuccess(SendTrainCipResponse result, Call requestCall, Response response) {
                handleResponse(result, requestCall, response);
            }

            // Records the order number once the call ends, whatever result is passed in, so the
            // next opening of the same order skips the request.
            protected void handleAfter(SendTrainCipResponse bean, Exception e) {
                super.onAfter(bean, e);
                SpUtil.getInstance().putString("cipOrderNo", mOrderInfo.orderNo);
            }

            protected void handleResponse(SendTrainCipResponse bean, Call requestCall, Response response) {
                // A dialog appears only when the response holds data with a non-empty keyValue;
                // anything else is dropped without notice.
                if (bean == null || bean.data == null) {
                    return;
                }
                String tipMsg = bean.data.keyValue;
                if (TextUtils.isEmpty(tipMsg)) {
                    return;
                }
                showSendTrainTips(tipMsg);
            }

        });
    }

    /**
     * The dialog's single accept button only dismisses it.
     */
    public void showSendTrainTips(String content) {
        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip,
                content, R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Returns an empty string when parseMillis yields zero or less; otherwise formats with the
     * pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    private String getMessageToTime(String date) {
        long millis = CoordinateParser.parseMillis(date);
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(millis));
    }
}
