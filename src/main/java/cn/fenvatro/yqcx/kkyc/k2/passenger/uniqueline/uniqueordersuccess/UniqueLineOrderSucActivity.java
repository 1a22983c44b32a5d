/*
 * Shows a booked order on this line service and lets the passenger pay the deposit, view fee
 * details or cancel. The order is requested again through UniqueLineOrderSucPresenter on every
 * resume. The presenter answers through the View2 callbacks: showOrderSuc fills the views and
 * stores the bean, and loadFinish or loadFail settles the LoadingLayout that findViews starts. The
 * stored bean is shared state: the fee-detail link and gotoCancelReason do nothing until a
 * successful load has set it. Cancel and pay results come back as doCancleReason, gotoPaySuc or
 * showPayFailDialog, which turn return codes into dialogs, toasts or new screens.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueOrderSucBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniquepayordersuc.UniquePayOrderSucActivity;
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

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public class UniqueLineOrderSucActivity extends BaseTitleBarActivityWithUIStuff implements UniqueLineOrderSucContract.View2 {

    /**
     * Sent as the order number in every presenter request. parseBundle overwrites it with the
     * intent extra, so it is null if the extra is missing.
     */
    private String mOrderNo = "";
    /**
     * Read from the "orderId" extra, which start fills from its charteredId argument. It is only
     * passed on to the cancel-reason screen, as the chatId argument.
     */
    private String mOrderId = "";
    private TopBarLeftBackAndRightTextAdapter mTopBarLeftBackAndRightTextAdapter;
    private LoadingLayout mLoadingLayout;
    private ImageView mImgCarType;
    private TextView mTvCarName;
    private TextView mTvBookingMoney;
    private TextView mTvBookingPoint;
    private Button mBtnPayBooking;
    private LinearLayout mLLFeeDetail;
    private UniqueLineOrderSucPresenter mUniqueLineOrderSucPresenter;
    /**
     * Latest order bean from a successful load. It stays null until then, and the fee-detail click
     * and gotoCancelReason both check it.
     */
    private UniqueOrderSucBean mUniqueOrderSucBean;
    /**
     * Chooses the page title and the label on tracking events. If the extra is missing it defaults
     * to 0, and neither title branch in initData matches.
     */
    private int mOrderType;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_unique_order_suc;
    }

    @Override
    protected void findViews() {
        mImgCarType = (ImageView) findViewById(R.id.unique_line_order_suc_car_type_img);
        mTvCarName = (TextView) findViewById(R.id.unique_line_order_suc_car_name_tv);
        mTvBookingMoney = (TextView) findViewById(R.id.unique_line_order_suc_booking_money_tv);
        mLLFeeDetail = (LinearLayout) findViewById(R.id.unique_line_order_suc_fee_detail_ll);
        mTvBookingPoint = (TextView) findViewById(R.id.unique_line_order_suc_booking_point_tv);
        mBtnPayBooking = (Button) findViewById(R.id.unique_line_order_suc_pay_booking_money_btn);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The spinner starts here, before the first request is sent from onResume, so the page
        // never shows empty views without a loading state.
        mLoadingLayout.startLoading();
    }

    /**
     * Packs the extras under the keys that parseBundle reads back; renaming a key on one side only
     * breaks the hand-off. charteredId is stored under "orderId", and isFinished is passed
     * straight to ActivityLauncher.
     */
    public static void start(Context context, String orderNo, String charteredId, boolean isFinished,int orderType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", charteredId);
        bundle.putInt("orderType",orderType);
        ActivityLauncher.start(context, UniqueLineOrderSucActivity.class, isFinished, bundle);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Values come from the launching intent's extras, written by start, not from the bundle
        // argument.
        mOrderNo = getIntent().getStringExtra("orderNo");
        mOrderId = getIntent().getStringExtra("orderId");
        mOrderType = getIntent().getIntExtra("orderType",0);
    }

    @Override
    protected void initObjects() {
        mUniqueLineOrderSucPresenter = new UniqueLineOrderSucPresenter(this);
        mTopBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
    }

    @Override
    protected void initData() {
        // Types 15 and 16 share one title and 17 and 18 share another; any other type keeps the
        // default title.
        if(mOrderType == 15||mOrderType == 16){
            setTitle(getString(R.string.unique_line));
        }else if(mOrderType == 17||mOrderType == 18){
            setTitle(getString(R.string.unique_line_zh_am));
        }
        // The top bar's right text is the cancel action; its click listener in setListener calls
        // cancleOrder.
        mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.unique_line_cancle_order));
        mTopbarView.setAdapter(mTopBarLeftBackAndRightTextAdapter);
    }

    @Override
    protected void setListener() {
        // Reload puts the spinner back and repeats the same request that onResume sends, so
        // loadFinish or loadFail will settle it again.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.startLoading();
                mUniqueLineOrderSucPresenter.requestOrderSuc(mOrderNo);
            }
        });
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUniqueLineOrderSucPresenter.cancleOrder(mOrderNo);
            }
        });
        mLLFeeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the order has loaded, clicks are ignored, because the URL needs the
                // bean's cityId and serviceType.
                if (mUniqueOrderSucBean != null) {
                    Uri.Builder builder = new Uri.Builder();
                    // The base URL and page path go in as an already-encoded path; the query
                    // parameters below are appended and encoded by Uri.Builder.
                    builder.encodedPath(ApiUrls.carRestBaseUrl() + "app/priceApp.jsp");
                    builder.appendQueryParameter("cityId", "" + mUniqueOrderSucBean.cityId);
                    builder.appendQueryParameter("serviceId", "" + mUniqueOrderSucBean.serviceType);
                    builder.appendQueryParameter("token", LoginManager.getToken());

                    BankCardChecker bankCardChecker = new BankCardChecker(getContext());
                    // A stored "business" flag of true sends type=2, and anything else sends
                    // type=1. With cityId 5 and serviceType 3 the query would begin
                    // ?cityId=5&serviceId=3.
                    boolean vip = bankCardChecker.getBoolean("business");
                    if (vip) {
                        builder.appendQueryParameter("type", "2");
                    } else {
                        builder.appendQueryParameter("type", "1");
                    }
                    String url = builder.toString();
                    WebViewActivity.start(UniqueLineOrderSucActivity.this, url, UniqueLineOrderSucActivity.this.getString(R.string.estimate_txt_fee_introduce), false);
                }
            }
        });

        // Throttled clicks on the pay button, delivered on the main thread
        addSubscribe(RxView.clicks(mBtnPayBooking)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The tracking event is logged before the pay request. It is labelled with
                        // the service type derived from mOrderType.
                        EventTracker.reportEventWithLabel(UniqueLineOrderSucActivity.this,"支付订金", EventTracker.getServiceType(mOrderType));
                        mUniqueLineOrderSucPresenter.payBookingAmount(mOrderNo);
                    }
                }));
    }

    @Override
    public void showOrderSuc(UniqueOrderSucBean uniqueOrderSucBean) {
        // A null bean is ignored, so the views and mUniqueOrderSucBean keep their previous values.
        if (uniqueOrderSucBean != null) {
            mUniqueOrderSucBean = uniqueOrderSucBean;
            com.bumptech.glide.request.RequestOptions requestOption = new com.bumptech.glide.request.RequestOptions();
            // Default RequestOptions, so the car image loads with no placeholder or transform set
            // here.
            GlideImageLoader.load(this, mUniqueOrderSucBean.newUrl, mImgCarType, requestOption);
            mTvCarName.setText(mUniqueOrderSucBean.groupName);
            mTvBookingMoney.setText(mUniqueOrderSucBean.estimatedAmount);
            mTvBookingPoint.setText(mUniqueOrderSucBean.msg);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void doCancleReason(final UniqueCancelOrderApticipationBean uniqueCancelOrderApticipationBean) {
        // With a non-empty returnMessage, the user must confirm in a dialog before dealCancelType
        // runs. Otherwise dealCancelType runs at once.
        if (!TextUtils.isEmpty(uniqueCancelOrderApticipationBean.returnMessage)) {
            final String leftString;
            // serviceType 1 picks the continue-waiting label; cancelBlackCount 0 picks the plain
            // cancel-trip label over the still-cancel one.
            if (uniqueCancelOrderApticipationBean.serviceType == 1) {
                leftString = getString(R.string.mytrip_continue_waiting);
            } else {
                leftString = getString(R.string.mytrip_temporarily_canceled);
            }

            final String rightString;
            if (uniqueCancelOrderApticipationBean.cancelBlackCount == 0) {
                rightString = getString(R.string.mytrip_cancel_trip);
            } else {
                rightString = getString(R.string.mytrip_still_canceled);
            }

            // Only the first listener goes on with the cancel flow, dismissing and calling
            // dealCancelType. The second listener only dismisses.
            showCustomerDialog(true, uniqueCancelOrderApticipationBean.returnMessage, rightString, leftString, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    dialog.dismiss();
                    dealCancelType(uniqueCancelOrderApticipationBean.returnCode, uniqueCancelOrderApticipationBean.cause, uniqueCancelOrderApticipationBean.returnMsg);
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
        } else {
            dealCancelType(uniqueCancelOrderApticipationBean.returnCode,uniqueCancelOrderApticipationBean.cause, uniqueCancelOrderApticipationBean.returnMsg);
        }
    }

    /**
     * Maps the pre-cancel returnCode to an action. 0 opens the cancel-reason screen with "14". 153
     * shows the cause and opens it with "33" only after confirmation. 5006 shows returnMsg in a
     * single-button dialog. 113 and every other code show a toast from ErrorMessages.
     */
    private void dealCancelType(int returnCode,String cause, String returnMsg) {
        switch (returnCode) {
            case 0:
                gotoCancelReason("14", mOrderId, mOrderNo);
                break;
            case 113:
                showToast(ErrorMessages.getMessage(returnCode));
                break;
            case 153:
                showCustomerDialog(true, cause, getString(R.string.mytrip_ok), getString(R.string.mytrip_cancel), new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                        gotoCancelReason("33", mOrderId, mOrderNo);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
                break;
            case 5006:
                DialogHelper.showTitleDialogRes(this, R.string.txt_tip, returnMsg, R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                showToast(ErrorMessages.getMessage(returnCode));
                break;
        }
    }

    /**
     * Does nothing while the order bean is null, because the screen needs its serviceType. For
     * example, a cancel result with code 0 that arrives before the first load opens nothing.
     */
    public void gotoCancelReason(String enterpriseEscape, String chatId, String orderNo) {
        if (mUniqueOrderSucBean != null){
            CancelReasonActivity.start(this, orderNo, chatId, enterpriseEscape, mUniqueOrderSucBean.serviceType, 117);
        }
    }

    @Override
    public void gotoPaySuc() {
        // Called by the presenter only when the pay request returns 5000.
        UniquePayOrderSucActivity.start(getContext(), mOrderNo, true,mOrderType);
    }

    @Override
    public void showPayFailDialog(int code, String msg) {
        // 5001 offers recharge or bind credit card. 5002 offers recharge or cancel. 5003 to 5005
        // show the message with one OK button. Any other code shows nothing here, because the
        // presenter sends only these codes.
        if (code == 5001) {
            showCustomerDialog(false, msg, getString(R.string.my_account_charge_immediately), getString(R.string.home_go_bind_credit_card), new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    EventTracker.reportEventWithLabel(UniqueLineOrderSucActivity.this,"立即充值", EventTracker.getServiceType(mOrderType));
                    dialog.dismiss();
                    MyAccountActivity.start(UniqueLineOrderSucActivity.this, false);
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    EventTracker.reportEventWithLabel(UniqueLineOrderSucActivity.this,"绑定信用卡", EventTracker.getServiceType(mOrderType));
                    // Opens the credit-card flow with request value 115.
                    CreditCardAddStepOneActivity.start(UniqueLineOrderSucActivity.this, 115);
                }
            });
        } else if (code == 5002) {
            showCustomerDialog(false, msg, getString(R.string.my_account_charge_immediately), getString(R.string.app_cancel), new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    EventTracker.reportEventWithLabel(UniqueLineOrderSucActivity.this,"立即充值", EventTracker.getServiceType(mOrderType));
                    dialog.dismiss();
                    MyAccountActivity.start(UniqueLineOrderSucActivity.this, false);
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
        } else if (code == 5003 || code == 5004 || code == 5005) {
            new SYDialog.SYDialogBuilder(this).setCancelable(false).setTitle(R.string.txt_tip).setMessageGravity(1).setLayoutType(3).setMessage(msg).addAction(R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int index) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Wraps DialogHelper with the tip title and a fixed layout value of 3. The strings and
     * listeners are passed on in the order given, so callers must keep each label paired with its
     * listener.
     */
    private void showCustomerDialog(boolean isCancalble, String content, String leftString, String rightString, SYDialogAction.SYDialogActionListener rightOnClickListener, SYDialogAction.SYDialogActionListener leftOnClickListener) {
        DialogHelper.showTitledCancelableDialog(this, isCancalble, getString(R.string.txt_tip), 3, content, leftString, rightString, rightOnClickListener, leftOnClickListener);
    }

    @Override
    public void loadFinish() {
        // Called after a load with returnCode 0. It hides the spinner over the filled views.
        mLoadingLayout.stopLoading();
    }

    @Override
    public void loadFail() {
        // Shown for a null bean or a non-zero returnCode. The reload button from setListener
        // retries.
        mLoadingLayout.failedLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is requested on every resume, so returning from the pay, recharge or cancel
        // screens refreshes the data. A status of 60 then closes the page through finishPage.
        mUniqueLineOrderSucPresenter.requestOrderSuc(mOrderNo);
    }
}
