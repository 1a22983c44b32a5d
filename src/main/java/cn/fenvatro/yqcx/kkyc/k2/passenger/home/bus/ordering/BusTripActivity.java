/*
 * Shows the detail screen of one bus trip and serves as the view for a BusTripPresenter. It reads
 * the order number, order id and service type from its launch bundle and builds the presenter
 * around them and a BusOrderMsgPresenter. It then asks the presenter to fetch data in initData,
 * again from the reload button, and after a RESULT_OK return for request 117. The presenter pushes
 * state back through the BusTripView callbacks: they fill or toggle the driver, order, cancel, fee
 * and notice sections and choose the top bar's right-hand action. The pay methods build an
 * AliPayBase or a WXPayRequest, and a completed payment asks the presenter to check the pay
 * result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusCancelMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusDriverMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusOrderMsgBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusSecondPayResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusCancelMsgLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusDriverMsgLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusOrderMsgLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusOrderMsgPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.BusCancelOrderDamageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.OrderPopWindow;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.alipay.PayCallback;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;

import java.util.List;

public class BusTripActivity extends BaseTitleBarActivityWithUIStuff implements BusTripContract.BusTripView {
    public final String TAG = BusTripActivity.class.getSimpleName();
    private BusDriverMsgLayout mBusDriverMsgLayout;
    private TopBarLeftBackAdapter mTopBarAdapter;
    private TextView mTripInfoTv;
    private TextView mTripStatusTv;
    private Button mSubmitPayBtn;
    private LoadingLayout mLoadingLayout;
    private BusTripPresenter mBusTripPresenter;
    private BusCancelMsgLayout mCancelMsgLayout;

    private BusOrderMsgLayout mMsgLayout;
    private BusOrderMsgPresenter mBusOrderMsgPresenter;

    private LinearLayout mCancelNotifyLl;
    private TextView mCancelNotifyTv;

    private LinearLayout mFeeLayout;
    private TextView mFeeTv;

    private LinearLayout mContainerLl;

    private String mOrderNo;

    /**
     * Service type from the launch bundle, 0 when the key is absent; it is handed to the
     * presenter.
     */
    private int mServiceType;
    /**
     * Built lazily on the first tap of the top bar's "more" action and reused for every later tap.
     */
    private OrderPopWindow mCompleteOrderPopWindow;
    /**
     * Menu entries filled by initPopWindow; the popup listener indexes this list by position, so
     * it must be set before the menu opens.
     */
    private List<PopWindowData> mPopWindowDatas;

    private String mOrderId;


    /**
     * The bundle keys here must match the ones parseBundle reads; openAsForResult is passed to
     * ActivityLauncher unchanged.
     */
    public static void start(Context context, String orderNo, String orderId, int serviceType, boolean openAsForResult) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.start(context, BusTripActivity.class, openAsForResult, bundle);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_bus_ordering;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With a null bundle all three fields keep their defaults (null order number and id,
        // service type 0), and initObjects still builds the presenter with them.
        if (null != bundle) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
            mServiceType = bundle.getInt("serviceType");
        }
    }


    @Override
    public void findViews() {
        mContainerLl = (LinearLayout) findViewById(R.id.bus_trip_container_ll);
        mBusDriverMsgLayout = (BusDriverMsgLayout) findViewById(R.id.bus_trip_driver_info);
        mFeeLayout = (LinearLayout) findViewById(R.id.bus_trip_pre_fee_ll);
        mFeeTv = (TextView) findViewById(R.id.bus_trip_fee_tv);
        mTripInfoTv = (TextView) findViewById(R.id.bus_trip_info_tv);
        mTripStatusTv = (TextView) findViewById(R.id.bus_trip_status_tv);
        mMsgLayout = (BusOrderMsgLayout) findViewById(R.id.bus_trip_msg_layout);
        mCancelMsgLayout = (BusCancelMsgLayout) findViewById(R.id.bus_trip_cancel_msg_layout);
        mSubmitPayBtn = (Button) findViewById(R.id.bus_trip_submit_pay_btn);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mCancelNotifyLl = (LinearLayout) findViewById(R.id.bus_trip_cancel_notify_ll);
        mCancelNotifyTv = (TextView) findViewById(R.id.bus_trip_cancel_notify_tv);
    }

    @Override
    protected void initObjects() {
        setTitle(getString(R.string.bus_trip_detail));

        // A back-only bar is installed first; setTopBarRightViewAndClick later replaces this
        // adapter once the presenter picks the right-hand action.
        TopBarLeftBackAdapter topBarAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarAdapter);

        mBusOrderMsgPresenter = new BusOrderMsgPresenter(mMsgLayout);
        mMsgLayout.setBusOrderMsgPresenter(mBusOrderMsgPresenter);

        mBusTripPresenter = new BusTripPresenter(this, mOrderNo, mServiceType, mBusOrderMsgPresenter);
        closeLoading();
    }


    @Override
    protected void initData() {
        mBusTripPresenter.fetchData();
    }

    @Override
    protected void setListener() {
        // Reload reruns the same fetch as initData, so a failed load shown by failLoading can be
        // retried without leaving the screen.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBusTripPresenter.fetchData();
            }
        });
        mSubmitPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to EventTracker before the presenter starts the payment
                // flow.
                EventTracker.reportClick(BusTripActivity.this, "去付款");
                mBusTripPresenter.goToPay();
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
    public void initPopWindow() {
        // The list is taken from the presenter and stored, because the popup's item listener reads
        // it at click time.
        mPopWindowDatas = mBusTripPresenter.initPopWindowData();
    }

    public void closePage() {
        finish();
    }

    @Override
    public void fillOrderMsg(BusOrderMsgBean busOrderMsgBean) {
        mMsgLayout.fillData(busOrderMsgBean);
    }


    @Override
    public void fillCancelMsg(BusCancelMsgBean busCancelMsgBean) {
        mCancelMsgLayout.fillData(busCancelMsgBean);
    }


    @Override
    public void fillDriverMsg(BusDriverMsgBean busDriverMsgBean) {
        mBusDriverMsgLayout.fillData(busDriverMsgBean);
    }

    @Override
    public void setOrderStatus(String status) {
        mTripStatusTv.setText(status);
    }



    @Override
    public void doCancelReason(final BusCancelOrderDamageResponse.CancelOrderDamageEntity cancelOrderDamageEntity) { // 获取损失及取消原因

        // A null entity does nothing. With no damage message, the cancel-reason view opens at
        // once. Otherwise a two-button dialog shows the message: the first button only dismisses
        // it, and only the second goes on to the cancel-reason view with the same entity.
        if (cancelOrderDamageEntity != null) {
            if (TextUtils.isEmpty(cancelOrderDamageEntity.orderDamageMsg)) {
                mBusTripPresenter.goCancelReasonView(cancelOrderDamageEntity);
            } else {

                String dissmissOption = getString(R.string.home_temporarily_cancel);
                String cancelOption = getString(R.string.home_still_cancel);

                DialogHelper.showTitledTwoButtonDialog(BusTripActivity.this,
                        getString(R.string.mytrip_tip),
                        Gravity.LEFT,
                        cancelOrderDamageEntity.orderDamageMsg,
                        dissmissOption,
                        cancelOption,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog syDialog, int i) {
                                syDialog.dismiss();
                            }
                        },
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog syDialog, int i) {
                                syDialog.dismiss();
                                mBusTripPresenter.goCancelReasonView(cancelOrderDamageEntity);
                            }
                        });
            }
        }
    }


    @Override
    public void setContainerPadding(int left, int right, int top, int bottom) {
        // Arguments arrive as left, right, top, bottom and are reordered to View.setPadding's
        // left, top, right, bottom; for example (10, 20, 30, 40) sets top 30 and right 20.
        mContainerLl.setPadding(left, top, right, bottom);
    }

    @Override
    public void setNotifyCancel(String cancelNotifyTxt) {
        // Null or empty text keeps the previous notice instead of clearing it; whether the notice
        // shows is controlled separately by showNotifyCancel.
        if (!TextUtils.isEmpty(cancelNotifyTxt)) {
            mCancelNotifyTv.setText(cancelNotifyTxt);
        }
    }

    @Override
    public void setTripInfo(Spanned tripInfo) {
        // A null value keeps whatever trip info was set before.
        if (null != tripInfo) {
            mTripInfoTv.setText(tripInfo);
        }
    }

    @Override
    public void showTripInfoTv(boolean isShow) {
        // Hiding the info line gives the status text a 20 dp bottom padding; showing it resets
        // that padding to zero.
        if (isShow) {
            mTripInfoTv.setVisibility(View.VISIBLE);
            mTripStatusTv.setPadding(0, 0, 0, 0);
        } else {
            mTripInfoTv.setVisibility(View.GONE);
            mTripStatusTv.setPadding(0, 0, 0, dip2px(20));
        }
    }

    @Override
    public void setTopBarRightViewAndClick(String txt, boolean isComplaint) {

        // Both branches install a fresh right-text adapter that replaces the back-only one. The
        // complaint branch opens a "more" popup; the other branch opens the online-service page
        // directly.
        if (isComplaint) {
            TopBarLeftBackAndRightTextAdapter topRightAdapter = new TopBarLeftBackAndRightTextAdapter(this);
            topRightAdapter.setRightTextStr(getString(R.string.mytrip_order_more));
            mTopbarView.setAdapter(topRightAdapter);
            mTopbarView.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup and its listener are created once; later taps only refresh its
                    // data, so the listener reads whatever mPopWindowDatas holds at that moment.
                    if (null == mCompleteOrderPopWindow) {
                        mCompleteOrderPopWindow = new OrderPopWindow(BusTripActivity.this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mCompleteOrderPopWindow.setOnPopClickListener(new OrderPopWindow.OnPopClickListener() {
                            @Override
                            public void onItemClicked(View view, int position) {
                                PopWindowData item = mPopWindowDatas.get(position);
                                // Entries whose enable flag is false, and types other than
                                // COMPLAINTS and CANCEL, are ignored.
                                if (item.enable) {
                                    switch (item.type) {
                                        case PopWindowData.COMPLAINTS:
                                            WebViewActivity.start(BusTripActivity.this, 0, false);
                                            break;
                                        case PopWindowData.CANCEL://取消订单
                                            mBusTripPresenter.cancelOrder();
                                            break;
                                    }
                                }
                            }
                        });
                    }
                    mCompleteOrderPopWindow.setData(v, mPopWindowDatas);
                }
            });
        } else {
            TopBarLeftBackAndRightTextAdapter topRightAdapter = new TopBarLeftBackAndRightTextAdapter(this);
            topRightAdapter.setRightTextStr(getString(R.string.home_online_service));
            mTopbarView.setAdapter(topRightAdapter);
            mTopbarView.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(BusTripActivity.this, 0, false);
                }
            });
        }
    }


    @Override
    public void showDriverInfoRl(boolean isShow) {
        mBusDriverMsgLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCommitButton(boolean isShow) {
        mSubmitPayBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCancelMsgLayout(boolean isShow) {
        mCancelMsgLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNotifyCancel(boolean isShow) {
        mCancelNotifyLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setFeeAmount(String amount) {
        mFeeTv.setText(amount);
    }

    @Override
    public void showFeeLayout(boolean isShow) {
        mFeeLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void executeAliPay(String orderNo, String goodsDesc, String signInfo, BusSecondPayResponse responseData) {
        // The base config goes onto the PayConfig singleton before the payment is built, so it is
        // in place when payLegacy runs.
        AppConfig appConfig = AppConfig.builder()
                .setAppId("")
                .setMerchantId("")
                .setMerchantId("")
                .setPrivateKey("")
                .build();
        PayConfig.getInstance().setBaseConfig(appConfig);
        AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(this)
                .setSignInfo(signInfo)
                .setOrderNo(orderNo)
                .setSubject(getString(R.string.my_account_charge))
                .setBody(goodsDesc)
                .setAppName(getString(R.string.app_name))
                .setCallback(new PayCallback() {
                    @Override
                    public void onComplete(String msg) {
                        // Only onComplete triggers the presenter's pay-result check; failure,
                        // cancel and success are only logged.
                        mBusTripPresenter.checkPayResult();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Logger.e(TAG, "alipay pay failure" + msg);
                    }

                    @Override
                    public void onCancel(String msg) {
                        Logger.e(TAG, "alipay pay Cancel" + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        Logger.e(TAG, "alipay pay success" + msg);
                    }
                })
                .build();
        PayManager.getInstance().payLegacy(payBase);
    }


    @Override
    public void initWxPayReq(WXPayBean entityWxInfo, BusSecondPayResponse responseData) {
        TokenHolder tokenHolder = TokenHolder.create().setToken("YOUR_WECHAT_APP_ID");
        // The token config is set on PayConfig before the request is built and sent through
        // payWeixin.
        PayConfig.getInstance().setWxConfig(tokenHolder);

        // Each request field is copied from entityWxInfo, so a null bean throws here before any
        // payment starts.
        WXPayRequest wxpayRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(this)
                .setAppId(entityWxInfo.appid)
                .setPartnerId(entityWxInfo.partnerid)
                .setPrepayId(entityWxInfo.prepayid)
                .setNonceStr(entityWxInfo.noncestr)
                .setTimeStamp(entityWxInfo.timestamp)
                .setPackageValue(entityWxInfo.packageX)
                .setSign(entityWxInfo.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        // A successful payment triggers the presenter's pay-result check before
                        // logging.
                        mBusTripPresenter.checkPayResult();
                        Logger.e(TAG, "wx pay success");
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.e(TAG, "wx pay Failure   " + msg);
                        // Only this exact error message shows the not-installed dialog; any other
                        // error, and a cancel, is only logged.
                        if ("weixin version not support".equals(msg)) {
                            DialogHelper.showCustomDialog(BusTripActivity.this, new SYDialog.SYDialogBuilder(
                                    getContext()).setMessage(
                                    getString(R.string.share_WX_not_install)).setCancelable(
                                    false).setTitle(
                                    getString(R.string.txt_tip)).addAction(0,
                                    getString(R.string.app_ok),
                                    0, new SYDialogAction.SYDialogActionListener() {
                                        @Override
                                        public void onClick(SYDialog syDialog, int i) {
                                            syDialog.dismiss();
                                        }
                                    }));
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(TAG, "wx pay Cancel");
                    }
                })
                .build();
        PayManager.getInstance().payWeixin(wxpayRequest);
    }

    /**
     * Converts dp to px through DensityUtil. If the conversion throws, the result stays 0, so
     * callers get no padding instead of a crash.
     */
    public int dip2px(float dpValue) {
        int pxValue = 0;
        try {
            pxValue = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dpValue);
        } catch (Exception e) {
        }
        return pxValue;
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean flagSettedResultOK) {
        super.onActivityResult(requestCode, resultCode, data, flagSettedResultOK);
        // Only request code 117 with RESULT_OK refetches the trip and returns true to mark the
        // result handled. The super call's return value is ignored, and every other result returns
        // false.
        if (requestCode == 117 && resultCode == RESULT_OK) {
            mBusTripPresenter.fetchData();
            return true;
        }
        return false;
    }
}
