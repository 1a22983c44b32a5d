/*
 * Shows a daily-rental order that is in progress and lets the passenger open the fee page, pay in
 * advance or cancel. The order id and number come from the extras and are passed to a
 * DailyOrderingPresenter, which fetches the order. The presenter then calls back through the
 * OrderingView methods to drive the loading layout, fill the views and route to payment,
 * cancellation or credit-card screens. City and service type are copied from the fetched order and
 * reused for the fee page URL and the cancel-reason screen. Until a fetch succeeds they stay null
 * and 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardCompleteActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.PayFailDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * @Description: 日租进行中页面
 */

public class DailyOrderingActivity extends BaseTitleBarActivityWithUIStuff implements OrderingContract.OrderingView {

    private ImageView mCarImg;
    private TextView mCarName;
    private TextView mDailyOrderingAmount;
    private TextView mDailyOrderingNotify;
    private View mFeeDetail;
    private View mPayOrder;
    private LoadingLayout mLoadingLayout;

    /**
     * Created once in initObjects with the ids held at that moment; all network work goes through
     * it.
     */
    private DailyOrderingPresenter mPresenter;

    private String mOrderId;
    private String mOrderNo;
    /**
     * Filled only by showDailyOrderingData; read by the fee-page click handler.
     */
    private String mCityId;
    /**
     * The fetched order's orderType, passed on as the service id to the fee page, the
     * cancel-reason screen and the paid-detail screen.
     */
    private int mServiceId;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_daily_ordering;
    }

    /**
     * Packs the ids under the same "orderNo" and "orderId" keys that parseBundle reads back;
     * isFinishCaller is handed to ActivityLauncher unchanged.
     */
    public static void start(Context context, String orderId, String orderNo, boolean isFinishCaller) {
        Bundle extras = new Bundle();
        extras.putString("orderNo", orderNo);
        extras.putString("orderId", orderId);
        ActivityLauncher.startActivity(context, DailyOrderingActivity.class, isFinishCaller, extras);
    }

    @Override
    protected void findViews() {
        mCarImg = (ImageView) findViewById(R.id.daily_ordering_car_img);
        mCarName = (TextView) findViewById(R.id.order_pay_car_name);
        mDailyOrderingAmount = (TextView) findViewById(R.id.daily_ordering_amount);
        mDailyOrderingNotify = (TextView) findViewById(R.id.daily_ordering_notify);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mFeeDetail = findViewById(R.id.daily_ordering_fee_detail);
        mPayOrder = findViewById(R.id.daily_ordering_pay_order);
    }

    @Override
    protected void parseBundle(@Nullable Bundle extras) {
        // With no extras both ids stay null, and initData then shows the failed state instead of
        // requesting.
        if (null != extras) {
            mOrderId = extras.getString("orderId");
            mOrderNo = extras.getString("orderNo");
        }
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.mytrip_daily));
        TopBarLeftBackAndRightTextAdapter topBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        topBarAdapter.setRightTextStr(getString(R.string.mytrip_cancel_order));
        mTopbarView.setAdapter(topBarAdapter);

        // Only builds a presenter when none exists, so it keeps the ids it was first given even if
        // this method runs again.
        if (mPresenter == null) {
            mPresenter = new DailyOrderingPresenter(this, mOrderId, mOrderNo);
        }
    }

    @Override
    protected void initData() {
        // Both ids are needed because the fetch and payment send the id while cancellation sends
        // the number.
        if (TextUtils.isEmpty(mOrderId) || TextUtils.isEmpty(mOrderNo)) {
            mLoadingLayout.failedLoading();
        } else {
            mPresenter.fetchOrderInfo();
        }
    }

    @Override
    protected void setListener() {
        mFeeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri.Builder builder = new Uri.Builder();
                // The path is the rest base URL plus the price page, and the query string carries
                // city, service id, login token and a user type. Before the order loads, serviceId
                // is sent as "0" and cityId is null.
                builder.encodedPath(ApiUrls.carRestBaseUrl() + "app/priceApp.jsp");
                builder.appendQueryParameter("cityId", mCityId);
                builder.appendQueryParameter("serviceId", mServiceId + "");
                builder.appendQueryParameter("token", LoginManager.getToken());
                BankCardChecker bankCardChecker = new BankCardChecker(getContext());
                // type is "2" when the stored "business" flag is true and "1" otherwise.
                if (bankCardChecker.getBoolean("business")) {
                    builder.appendQueryParameter("type", "2");        //商务人员
                } else {
                    builder.appendQueryParameter("type", "1");        //个人
                }

                String url = builder.toString();
                WebViewActivity.start(DailyOrderingActivity.this, url, getString(R.string.estimate_txt_fee_introduce), false);
            }
        });

        mPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.payAdvance();
            }
        });

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code "27" is not used by the request itself; it is carried through to
                // doCancelReason and then to the cancel-reason screen.
                mPresenter.cancelOrder("27");
            }
        });
    }

    @Override
    public void doCancelReason(final DailyCancelOrderResponse response, final String unusalCode) {
        // When the server sends a message, the passenger must confirm in a two-button dialog
        // before dealCancelType runs; without a message it runs at once. The dismiss label depends
        // on whether serviceType is 1, and the confirm label on whether cancelBlackCount is 0.
        if (!TextUtils.isEmpty(response.returnMessage)) {
            String dismissLabel = response.serviceType == 1 ?
                    getString(R.string.mytrip_continue_waiting) : getString(R.string.mytrip_temporarily_canceled);

            String confirmLabel = response.cancelBlackCount == 0 ? getString(R.string.mytrip_cancel_trip) : getString(R.string.mytrip_still_canceled);

            DialogHelper.showTitledTwoButtonDialog(DailyOrderingActivity.this,
                    getString(R.string.mytrip_tip),
                    3,
                    response.returnMessage,
                    confirmLabel,
                    dismissLabel,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int index) {
                            dealCancelType(response.returnCode, response.cause, unusalCode);
                        }
                    }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dealCancelType(response.returnCode, response.cause, unusalCode);
        }
    }

    /**
     * Codes 0 and 153 both open the cancel-reason screen with request code 117, which
     * onActivityResult watches for. Every other code, 113 included, only shows the mapped error
     * toast and keeps this screen open.
     */
    private void dealCancelType(int returnCode, String cause, String unusalCode) {
        switch (returnCode) {
            case 0:
                CancelReasonActivity.start(this, mOrderNo, mOrderId, unusalCode, mServiceId, 117);
                break;
            case 153:
                CancelReasonActivity.start(this, mOrderNo, mOrderId, unusalCode, mServiceId, 117);
                break;
            case 113:
                showToast(ErrorMessages.getMessage(returnCode));
                break;
            default:
                showToast(ErrorMessages.getMessage(returnCode));
                break;
        }
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        super.onActivityResult(requestCode, resultCode, data, handled);
        // Only a RESULT_OK from request 117, the cancel-reason screen, closes this screen and
        // reports the result as handled. Every other result returns false, such as request 115
        // from the add-card flow.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 117:
                    finish();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showDailyOrderingData(DailyOrderInfoResponse response) {
        // These two values must be kept here because the fee page and the cancel-reason screen
        // read them later from the fields, not from the response.
        mCityId = response.charteredOrder.cityId;
        mServiceId = response.charteredOrder.orderType;

        mDailyOrderingAmount.setText(response.charteredOrder.amount);
        // Only the first car entry is shown, with the count fixed at "1". A null list, an empty
        // list or a null first entry leaves the image and name unchanged.
        if (response.charteredCarList != null && response.charteredCarList.size() > 0 && response.charteredCarList.get(0) != null) {
            DailyOrderInfoResponse.CharteredCarListEntity charteredCar = response.charteredCarList.get(0);
            RequestOptions options = new RequestOptions();
            GlideImageLoader.load(DailyOrderingActivity.this, charteredCar.carImage, mCarImg, options);
            mCarName.setText(getString(R.string.mytrip_car_num, charteredCar.groupName, "1"));
        }
        mDailyOrderingNotify.setText(response.advanceDepositOrderPriceMsg);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showPayFailDialog(int returnCode) {
        // Binding a card starts the add-card flow with request 115. Recharge and go-charge both
        // open the account screen without finishing this one, so the passenger can come back and
        // pay again.
        PayFailDialog dialog = new PayFailDialog(this);
        dialog.showPayFailReason(returnCode);
        dialog.setPayFailListener(new PayFailDialog.PayFailListener() {
            @Override
            public void onBindCreditCard() {
                CreditCardAddStepOneActivity.start(DailyOrderingActivity.this, 115);
            }

            @Override
            public void onRecharge() {
                MyAccountActivity.start(DailyOrderingActivity.this, false);
            }

            @Override
            public void onGoCharge() {
                MyAccountActivity.start(DailyOrderingActivity.this, false);
            }
        });
        dialog.show();
    }

    @Override
    public void gotoDailypayedDetail() {
        // The status change is broadcast before leaving so in-process listeners can update their
        // copy of this order, then the paid-detail screen replaces this one.
        notifyOrderStatus(15);
        DailypayedDetailActivity.show(this, mOrderId, mOrderNo, mServiceId);

        finish();
    }

    @Override
    public void gotoCompletionCreditCard() {
        // Reached when payment answers 165; this screen is closed so the passenger goes on in the
        // card-completion flow.
        CreditCardCompleteActivity.start(DailyOrderingActivity.this);
        finish();
    }

    /**
     * 通知订单状态变化
     */
    private void notifyOrderStatus(int status) {
        // Uses LocalBroadcastManager, so only receivers registered in this app process for
        // "daily_order_change" get the order number and new status.
        Intent intent = new Intent();
        intent.setAction("daily_order_change");
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("orderStatus", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
