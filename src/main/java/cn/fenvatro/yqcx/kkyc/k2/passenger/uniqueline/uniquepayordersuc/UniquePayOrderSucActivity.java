/*
 * Shows the result of a paid unique-line order and lets the passenger view the trip, call the
 * driver or cancel. On every resume the presenter posts the order number; a reply with return code
 * 0 reaches showInfo, which fills the views and asks the presenter for the pay-type text, while
 * loadFinish or loadFail end the loading spinner. The top bar's right text starts a cancel request
 * whose reply comes back in doCancleReason, and dealCancelType routes it by return code.
 * mPayOrderBean holds the last loaded order and is read by the trip button, phone button and
 * cancel path, so those wait for a load.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniquepayordersuc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniquePayOrderSucBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

public class UniquePayOrderSucActivity extends BaseTitleBarActivityWithUIStuff implements UniquePayOrderSucContract.PayOrderSucView {
    /**
     * Order number from the launch extras; it is sent with both the load and the cancel request
     * and passed on to the trip and cancel-reason screens.
     */
    public String mOrderNo;
    private UniquePayOrderSucPresenter mPresenter;
    /**
     * Last non-null bean given to showInfo; stays null until the first successful load, and a
     * later null reply keeps the previous value.
     */
    private UniquePayOrderSucBean mPayOrderBean;
    private TextView mTvPayAccount;
    private ImageButton mImbPhone;
    private TextView mDriverName;
    private TextView mDriverNumber;
    private TextView mTvCarName;
    private TextView mPassengerInfo;
    private TextView mPayType;
    private Button mGotoMyTrip;
    private LoadingLayout mLoadingLayout;
    private TopBarLeftBackAndRightTextAdapter mTopBarLeftBackAndRightTextAdapter;
    /**
     * Order type from the launch extras, 0 when absent; it picks the title and the service type
     * reported with tracking events.
     */
    private int mOrderType;


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_unique_pay_suc;
    }

    @Override
    protected void findViews() {
        mTvPayAccount = (TextView) findViewById(R.id.unique_line_pay_suc_pay_account_tv);
        mImbPhone = (ImageButton) findViewById(R.id.unique_line_pay_suc_call_driver_imb);
        mDriverName = (TextView) findViewById(R.id.unique_line_pay_suc_driver_name_tv);
        mDriverNumber = (TextView) findViewById(R.id.unique_line_pay_suc_car_number_tv);
        mTvCarName = (TextView) findViewById(R.id.unique_line_pay_suc_car_type_tv);
        mPassengerInfo = (TextView) findViewById(R.id.unique_line_pay_suc_passenger_name_tv);
        mPayType = (TextView) findViewById(R.id.unique_line_pay_suc_pay_type_tv);
        mGotoMyTrip = (Button) findViewById(R.id.unique_line_pay_suc_show_trip_btn);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The spinner runs from view setup until the presenter reports loadFinish or loadFail.
        mLoadingLayout.startLoading();
    }

    /**
     * Packs the order number and type under the keys parseBundle reads back, so the two must
     * change together; finishCurrent is handed to ActivityLauncher.
     */
    public static void start(Context context, String orderNo, boolean finishCurrent, int orderType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putInt("orderType", orderType);
        ActivityLauncher.startActivity(context, UniquePayOrderSucActivity.class, finishCurrent, bundle);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Reads the launch intent rather than the bundle argument.
        mOrderNo = getIntent().getStringExtra("orderNo");
        mOrderType = getIntent().getIntExtra("orderType", 0);
    }

    @Override
    protected void initObjects() {
        mPresenter = new UniquePayOrderSucPresenter(this);
        mTopBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
    }

    @Override
    protected void initData() {
        // Types 15 and 16 get one title, 17 and 18 the other; any other value leaves the default
        // title.
        if (mOrderType == 15 || mOrderType == 16) {
            setTitle(getString(R.string.unique_line));
        }else if(mOrderType == 17 || mOrderType == 18) {
            setTitle(getString(R.string.unique_line_zh_am));
        }
        mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.unique_line_cancle_order));
        mTopbarView.setAdapter(mTopBarLeftBackAndRightTextAdapter);
    }

    @Override
    protected void setListener() {
        // Reload restarts the spinner and repeats the same request that onResume sends.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.startLoading();
                mPresenter.loadPayOrderSuc(mOrderNo);
            }
        });
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the request; what the passenger sees next is decided when the reply
                // reaches doCancleReason.
                mPresenter.cancleOrder(mOrderNo);
            }
        });
        mGotoMyTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportEventWithLabel(UniquePayOrderSucActivity.this, "查看行程 ", EventTracker.getServiceType(mOrderType));
                // Nothing happens until an order with data has loaded.
                if (mPayOrderBean != null && mPayOrderBean.data != null) {
                    Logger.i("CurrentTrip" , "UniquePayOrderSucActivity" );
                    // The numeric order id is turned into a string; true is passed as the last
                    // argument.
                    CurrentTripActivty.start(getContext(), mPayOrderBean.data.serviceType, String.valueOf(mPayOrderBean.data.orderId),
                            mOrderNo, true);
                }
            }
        });
        mImbPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportEventWithLabel(UniquePayOrderSucActivity.this, "拨打电话", EventTracker.getServiceType(mOrderType));
                // Both the bean and its data are checked before the phone is read, as in the trip
                // button above.
                if(mPayOrderBean != null && mPayOrderBean.data != null && !TextUtils.isEmpty(mPayOrderBean.data.driverPhone)) {
                    ActivityLauncher.callPhone(UniquePayOrderSucActivity.this, mPayOrderBean.data.driverPhone);
                }
            }
        });
    }

    @Override
    public void showInfo(UniquePayOrderSucBean uniquePayOrderSucBean) {
        // A null bean changes nothing; a bean without data is stored but leaves the views as they
        // were.
        if (uniquePayOrderSucBean != null) {
            mPayOrderBean = uniquePayOrderSucBean;
            if (uniquePayOrderSucBean.data != null) {
                mTvPayAccount.setText(uniquePayOrderSucBean.data.depositTotal);
                mDriverName.setText(uniquePayOrderSucBean.data.driverName);
                mDriverNumber.setText(uniquePayOrderSucBean.data.licensePlates);
                mTvCarName.setText(uniquePayOrderSucBean.data.groupName);
                // Joins rider name, the left string resource, the rider phone and the right string
                // resource into one line.
                mPassengerInfo.setText(uniquePayOrderSucBean.data.riderName + getString(R.string.unique_line_left) + uniquePayOrderSucBean.data.riderPhone + getString(R.string.unique_line_right));
                // The presenter maps payFlag to text and answers through setPayType.
                mPresenter.getPayTypeDescreption(uniquePayOrderSucBean.data.payFlag);
            }
        }
    }

    @Override
    public void doCancleReason(final UniqueCancelOrderApticipationBean cancelOrderApticipationBean) {
        // A non-empty message is shown in a dialog first; an empty one goes straight to
        // dealCancelType.
        if (!TextUtils.isEmpty(cancelOrderApticipationBean.returnMessage)){
            String leftText ;
            // Service type 1 picks the continue-waiting label for the left button; any other value
            // picks the temporarily-canceled label.
            if (cancelOrderApticipationBean.serviceType == 1){
                leftText = getString(R.string.mytrip_continue_waiting);
            }else{
                leftText = getString(R.string.mytrip_temporarily_canceled);
            }
            String rightText ;
            // A zero count picks the plain cancel-trip label; any other count picks the
            // still-cancel label.
            if (cancelOrderApticipationBean.cancelBlackCount == 0){
                rightText = getString(R.string.mytrip_cancel_trip);
            }else{
                rightText = getString(R.string.mytrip_still_canceled);
            }
            // The left button only dismisses; the right button runs dealCancelType with the
            // reply's code and cause, then dismisses.
            DialogHelper.showTitledCancelableDialog(getContext(), true, getString(R.string.home_txt_tip), 3, cancelOrderApticipationBean.returnMessage, leftText, rightText, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dealCancelType(cancelOrderApticipationBean.returnCode, cancelOrderApticipationBean.cause);
                    dialog.dismiss();
                }
            });
        }else{
            dealCancelType(cancelOrderApticipationBean.returnCode, cancelOrderApticipationBean.cause);
        }
    }

    /**
     * Routes a cancel reply: code 0 opens the cancel-reason screen with "14", 153 first shows the
     * cause in a two-button dialog whose accept opens it with "33", and every other code shows the
     * mapped error text as a toast.
     */
    private void dealCancelType(int returnCode, final String cause) {
        // Does nothing until an order with data has loaded.
        if (mPayOrderBean !=null && mPayOrderBean.data != null ){
            // Taken once and kept final so the dialog listeners below can use it.
            final String orderId = String.valueOf(mPayOrderBean.data.orderId);
            switch (returnCode){
                case 0:
                    gotoCancelReason("14", orderId, mOrderNo);
                    break;
                case 153 :{
                    DialogHelper.showTwoButtonDialogResDefault(getContext(), R.string.home_txt_tip, cause, R.string.home_app_accept, R.string.home_app_cancel,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    gotoCancelReason("33", orderId, mOrderNo);
                                }
                            }, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                // Code 113 gets the same toast as the default branch.
                case 113 :
                {
                    showToast(ErrorMessages.getErrorMessage(returnCode));
                    break;
                }
                default:
                {
                    showToast(ErrorMessages.getErrorMessage(returnCode));
                    break;
                }
            }
        }
    }

    /**
     * Opens the cancel-reason screen with the order number, id, reason code, the order's service
     * type and 117.
     */
    public void gotoCancelReason(String cancelReason, String orderId, String orderNo) {
        if (mPayOrderBean.data != null) {
            CancelReasonActivity.start(this, orderNo, orderId, cancelReason, mPayOrderBean.data.serviceType, 117);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setPayType(String payType) {
        mPayType.setText(payType);
    }

    @Override
    public void loadFinish() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void loadFail() {
        mLoadingLayout.failedLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page when the passenger returns from another
        // screen, and can close it when the presenter reports a finishing status.
        mPresenter.loadPayOrderSuc(mOrderNo);
    }

}
