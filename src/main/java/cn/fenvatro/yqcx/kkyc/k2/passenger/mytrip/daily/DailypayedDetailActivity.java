/*
 * Shows a paid chartered order and lets the user call the driver, open the full detail screen, or
 * go through cancellation. show() packs the ids into a bundle and parseBundle reads them back.
 * initObjects builds the presenter from those ids, and initData then asks it to fetch, so these
 * steps rely on running in that order. The presenter calls back the loading methods and showData.
 * A cancellation response arrives through doCancelReason and may lead to CancelReasonActivity,
 * whose OK result broadcasts the cancellation and closes this screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

public class DailypayedDetailActivity extends BaseTitleBarActivityWithUIStuff implements CancelOrderContract.CancelOrderView {
    public static final String TAG = DailypayedDetailActivity.class.getSimpleName();
    private TextView mOrderAmount;
    private TextView mDriverName;
    private LoadingLayout mLoadingLayout;
    private TextView mDriverScore;
    private TextView mCarPlate;
    private TextView mDriverColor;
    private TextView mGroupName;
    private TextView mInfo;
    private TextView mCarInfo;
    private View mDetail;
    private TextView mComb;
    private TextView mStartAddr;
    private TextView mContacts;
    private TextView mType;
    private View mPhone;

    private DailypayedDetailPresenter mPresenter;
    private String mOrderId;
    private String mOrderNo;
    /**
     * Starts as the value passed to show(). showData replaces it with the server's orderType, so
     * later detail clicks use the server value.
     */
    private int mServiceType;

    /**
     * Kept so gotoCancelReason can read the order type. It stays null until showData accepts a
     * response.
     */
    private DailyOrderInfoResponse mDailyOrderInfoResponse;
    /**
     * First car of the loaded order. While it is null the phone button does nothing.
     */
    private DailyOrderInfoResponse.CharteredCarListEntity mCarListEntity;


    /**
     * The bundle keys must match the ones parseBundle reads: mainNo is stored under "orderId" and
     * orderNo under "orderNo".
     */
    public static void show(Context context, String mainNo, String orderNo, int reservedServiceType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mainNo);
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", reservedServiceType);
        ActivityLauncher.startActivity(context, DailypayedDetailActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_daily_payed_order;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // With no bundle the ids stay null and mServiceType stays 0, so initData shows the failure
        // layout instead of fetching.
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
            mServiceType = bundle.getInt("serviceType");
        }
    }

    @Override
    protected void findViews() {
        mOrderAmount = (TextView) findViewById(R.id.daily_payed_order_amount);
        mDriverName = (TextView)  findViewById(R.id.daily_payed_driver_name);
        mLoadingLayout = (LoadingLayout)  findViewById(R.id.loading_frame);
        mDriverScore = (TextView)  findViewById(R.id.daily_payed_driver_score);
        mCarPlate = (TextView)  findViewById(R.id.daily_payed_car_plate);
        mDriverColor = (TextView)  findViewById(R.id.daily_payed_driver_color);
        mGroupName = (TextView)  findViewById(R.id.daily_payed_group_name);
        mInfo = (TextView)  findViewById(R.id.daily_payed_info);
        mCarInfo = (TextView)  findViewById(R.id.daily_payed_car_info);
        mStartAddr = (TextView)  findViewById(R.id.daily_payed_start_addr);
        mContacts = (TextView)  findViewById(R.id.daily_payed_contacts);
        mType = (TextView)  findViewById(R.id.daily_payed_type);
        mComb = (TextView)  findViewById(R.id.daily_payed_comb);

        mDetail =  findViewById(R.id.daily_payed_detail);
        mPhone =  findViewById(R.id.daily_payed_phone);
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.mytrip_daily));
        TopBarLeftBackAdapter leftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(leftBackAdapter);

        // Built once from the ids parsed from the bundle, so parseBundle must already have run.
        // The presenter takes orderNo before the main id.
        if (mPresenter == null) {
            mPresenter = new DailypayedDetailPresenter(this, mOrderNo, mOrderId, mServiceType);
        }
    }

    @Override
    protected void initData() {
        // Both ids are required. A null or empty value skips the request and shows the failure
        // layout at once.
        if (TextUtils.isEmpty(mOrderId) || TextUtils.isEmpty(mOrderNo)) {
            failLoading();
        } else {
            mPresenter.fetchOrderInfo();
        }
    }

    @Override
    protected void setListener() {
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current mServiceType, which may already hold the server's orderType,
                // along with a true flag.
                DailyDetailActivity.start(DailypayedDetailActivity.this, mOrderId, mOrderNo, mServiceType, true);
            }
        });
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing needs a loaded first car with a non-empty driver phone; otherwise the
                // tap is ignored.
                if (null != mCarListEntity && !TextUtils.isEmpty(mCarListEntity.driverPhone)) {
                    ActivityLauncher.callPhone(DailypayedDetailActivity.this, mCarListEntity.driverPhone);
                }
            }
        });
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
    public void showData(@NonNull DailyOrderInfoResponse dailyOrderInfoResponse) {
        // A response missing charteredOrder or charteredCarList is ignored, and the views and
        // cached fields keep their earlier values.
        if (null == dailyOrderInfoResponse ||
                null == dailyOrderInfoResponse.charteredOrder || null == dailyOrderInfoResponse.charteredCarList) {
            return;
        }
        mDailyOrderInfoResponse = dailyOrderInfoResponse;
        // Only the first car is displayed. An empty list or a null first entry leaves the driver
        // and car views and mCarListEntity unchanged.
        if (dailyOrderInfoResponse.charteredCarList.size() > 0 && null != dailyOrderInfoResponse.charteredCarList.get(0)) {
            mCarListEntity = dailyOrderInfoResponse.charteredCarList.get(0);
            mDriverName.setText(mCarListEntity.driverName);
            mDriverScore.setText(getString(R.string.mytrip_river_score, mCarListEntity.driverScore));
            mCarPlate.setText(mCarListEntity.licensePlates);
            mDriverColor.setText(mCarListEntity.carColor);
            mGroupName.setText(mCarListEntity.groupName);
            // The car count is always the literal "1", which matches the single car shown above.
            mCarInfo.setText(getString(R.string.mytrip_car_num, mCarListEntity.groupName, "1"));
        }

        // Appends the label, then depositTotal, then the unit string. The colour is set right
        // after depositTotal is appended, before the unit text.
        mOrderAmount.setText(
                SpanTextBuilder.create(getString(R.string.mytrip_payed_order_money))
                               .append(dailyOrderInfoResponse.charteredOrder.depositTotal)
                               .setForegroundColor(getResources().getColor(R.color.vc8161d))
                               .append(getString(R.string.mytrip_yuan))
                               .build()
        );
        mInfo.setText(dailyOrderInfoResponse.charteredOrder.bookingTime);
        mStartAddr.setText(dailyOrderInfoResponse.charteredOrder.bookingStartAddr);
        // Formatted as name(phone): for example, rider name "A" with phone "123" gives "A(123)".
        mContacts.setText(
                SpanTextBuilder.create(dailyOrderInfoResponse.charteredOrder.riderName)
                               .append("(")
                               .append(dailyOrderInfoResponse.charteredOrder.riderPhone)
                               .append(")")
                               .build()
        );
        // type 1 selects mytrip_pay_by_self; any other value, including 0, selects
        // mytrip_pay_by_company.
        mType.setText(getString(
                (dailyOrderInfoResponse.charteredOrder.type == 1 ? R.string.mytrip_pay_by_self : R.string.mytrip_pay_by_company)));

        // Overwrites the bundle value, so both the label built below and the detail screen use the
        // server's orderType.
        mServiceType = dailyOrderInfoResponse.charteredOrder.orderType;
        StringBuilder stringBuilder = new StringBuilder();
        // Package items follow the label with no separator: items ["X","Y"] give "<label>: XY",
        // and a null setMeal leaves just "<label>: ".
        stringBuilder.append(TripDataStatus.getServiceType(mServiceType)).append(": ");

        if (null != dailyOrderInfoResponse.setMeal) {
            for (String packageItem : dailyOrderInfoResponse.setMeal) {
                stringBuilder.append(packageItem);
            }
        }
        mComb.setText(stringBuilder);
    }

    public void close() {
        finish();
    }

    @Override
    public void doCancelReason(final DailyCancelOrderResponse cancelResponse) {
        // A non-empty returnMessage means the user must confirm in a dialog first; otherwise the
        // return code is handled at once.
        if (!TextUtils.isEmpty(cancelResponse.returnMessage)) {
            // The first button's label depends on whether serviceType is 1, and the second's on
            // whether cancelBlackCount is 0. Only the second button goes on to dealCancelType; the
            // first just dismisses.
            String sure = cancelResponse.serviceType == 1 ? getString(R.string.mytrip_continue_waiting) : getString(R.string.mytrip_temporarily_canceled);
            String cancel = cancelResponse.cancelBlackCount == 0 ? getString(R.string.mytrip_cancel_trip) : getString(R.string.mytrip_still_canceled);
            DialogHelper.showTitledTwoButtonDialog(getContext(),
                    getString(R.string.home_txt_tip),
                    3,
                    cancelResponse.returnMessage,
                    sure,
                    cancel,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int button) {
                            dialog.dismiss();
                        }
                    },
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int button) {
                            dealCancelType(cancelResponse.returnCode, cancelResponse.cause);
                        }
                    });
        } else {
            dealCancelType(cancelResponse.returnCode, cancelResponse.cause);
        }
    }

    /**
     * Routes on the server return code. 0 goes straight to the reason list with type "28". 153
     * asks for confirmation, using the server's cause as the body, and then goes there with type
     * "29". 113 and any other code show the ErrorMessages text for that code.
     */
    private void dealCancelType(int returnCode, String cause) {
        switch (returnCode) {
            //  仅【取消行程】 才可将行程取消，直接跳【取消行程 原因列表】
            case 0:
                gotoCancelReason("28", mOrderId, mOrderNo);
                break;
            case 113:
                showToast(ErrorMessages.getErrorMessage(returnCode));
                break;
            case 153:
                // The body is the server-supplied cause string. The title and the accept/cancel
                // labels are resource ids; accepting continues to the reason list and cancelling
                // only dismisses.
                DialogHelper.showTwoButtonDialogResDefault(getContext(),
                        R.string.home_txt_tip,
                        cause,
                        R.string.home_app_accept,
                        R.string.home_app_cancel,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int button) {
                                gotoCancelReason("29", mOrderId, mOrderNo);
                            }
                        },
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int button) {
                                dialog.dismiss();
                            }
                        }
                );

                break;
            default:
                showToast(ErrorMessages.getErrorMessage(returnCode));
                break;
        }

    }

    //取消行程

    private static final int REQ_CODE_CANCEL = 117;

    /**
     * Starts CancelReasonActivity for a result, with request code REQ_CODE_CANCEL (117), passing
     * orderNo before orderId. It reads orderType from mDailyOrderInfoResponse, so showData must
     * already have stored a response.
     */
    public void gotoCancelReason(String cancelType, String orderId, String orderNo) {
        CancelReasonActivity.start(this, orderNo, orderId, cancelType, mDailyOrderInfoResponse.charteredOrder.orderType, REQ_CODE_CANCEL);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean allowed) {
        // The base class sees every result first. This screen then claims only an OK result for
        // its own cancel request.
        super.onActivityResult(requestCode, resultCode, data, allowed);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_CANCEL) {
                // Broadcasts first so listeners learn of the cancellation, then finishes.
                // Returning true marks the result as handled; every other result returns false.
                mPresenter.notifyCancelOrder();
                finish();
                return true;
            }
        }
        return false;
    }

}
