/*
 * Displays one international order, fetched by order number, and lets the passenger pay for it or
 * cancel it. The activity is the passive view of IntlOrderDetailPresenter. initData asks the
 * presenter for the order, and the order's status, car, trip, passenger and driver details come
 * back through the IntlPaymentView callbacks, which mostly set text and hide rows whose value is
 * empty. The pay button asks for payment modes, which arrive in showPaymentPop; picking one passes
 * its payType to toPay. aliPay and wechatPay start the matching payment SDK call, and their
 * success callbacks re-request the order so the screen refreshes. The top-bar cancel text calls
 * cancelOrderPre, the confirmation dialog from showCancelDialog calls cancelOrder, and both back
 * paths run bacIntlkHome.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlPaymentResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlWxPayOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.MetaDataUtils;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;

import java.util.List;

public class InterOrderDetailActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener, IntlPaymentContract.IntlPaymentView {

    /**
     * Created in initObjects with mOrderNo. Every request and payment step on this screen goes
     * through it.
     */
    private IntlOrderDetailPresenter mPresenter;

    private LoadingLayout mViewLoading;

    private TopBarLeftBackAndRightTextAdapter mLeftBackAndRightTvAdapter;

    private ImageView mImvOrderIcon;
    private TextView mTvOrderStatus;
    private TextView mTvOrderAmount;

    private TextView mTvServiceType;
    private TextView mTvCarType;
    private TextView mTvSeats;
    private TextView mTvLuggage;

    //机场地接区域
    private LinearLayout mAirportLayout;
    private TextView mTvUpAddr;
    private TextView mTvOffAddr;
    private TextView mTvTime;

    //包车区域
    private LinearLayout mRentInfoLayout;
    private TextView mTvRentRange;
    private TextView mTvRentTime;
    private TextView mTvRentUpAddr;

    private TextView mTvContacts;

    private LinearLayout mWechatLayout;
    private TextView mTvWechat;

    private LinearLayout mOverseasLayout;
    private TextView mTvOverseasPhone;

    private LinearLayout mRemarksLayout;
    private TextView mTvRemarks;

    private LinearLayout mDriverLayout;
    private LinearLayout mDriverNameLayout;
    private TextView mTvDriverName;
    private LinearLayout mDriverPhoneLayout;
    private TextView mTvDriverPhone;
    private LinearLayout mDriverRemarksLayout;
    private TextView mTvDriverRemarks;

    private TextView mOrderHint;
    private Button mBtnPay;
    private Button mReloadButton;

    //支付渠道弹窗
    private RelativeLayout mPopView;
    /**
     * A full-screen popup listing payment channels. It is built once in findViews through
     * initPayPop and reused on every pay attempt; only its title and list are refreshed in
     * showPaymentPop.
     */
    private PopupWindow mPopupWindow;
    private TextView mTvPopCancel;
    private RecyclerView mRvChargeType;
    private TextView mTvPopChargeTitle;
    private IntlPaymentAdapter mPaymentAdapter;

    /**
     * The order number from the launch bundle. It stays null when no bundle arrived and is handed
     * unchanged to the presenter.
     */
    private String mOrderNo;

    /**
     * The "orderNo" key must match the one parseBundle reads. needAnim is passed straight to
     * ActivityLauncher.
     */
    public static void start(Context context, String orderNo, boolean needAnim) {
        Bundle arg = new Bundle();
        arg.putString("orderNo", orderNo);
        ActivityLauncher.startActivity(context, InterOrderDetailActivity.class, needAnim, arg);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_home_inter_order_detail;
    }

    @Override
    protected void findViews() {
        mViewLoading = (LoadingLayout) findViewById(R.id.loading_frame);
        // The reload button is taken from LoadingLayout rather than looked up by id, so it can
        // only be fetched after mViewLoading is found.
        mReloadButton = mViewLoading.getReloadButton();
        mImvOrderIcon = (ImageView) findViewById(R.id.home_inter_order_detail_status_iv);
        mTvOrderStatus = (TextView) findViewById(R.id.home_inter_order_detail_status_tv);
        mTvOrderAmount = (TextView) findViewById(R.id.home_inter_order_detail_fee_tv);
        mTvServiceType = (TextView) findViewById(R.id.home_inter_order_detail_service_type_tv);
        mTvCarType = (TextView) findViewById(R.id.home_inter_order_detail_car_type_tv);
        mTvSeats = (TextView) findViewById(R.id.home_inter_order_detail_seats);
        mTvLuggage = (TextView) findViewById(R.id.home_inter_order_detail_packages);

        //机场地接区域
        mAirportLayout = (LinearLayout) findViewById(R.id.home_inter_order_detail__air_ll);
        mTvUpAddr = (TextView) findViewById(R.id.home_inter_order_detail_air_start_tv);
        mTvOffAddr = (TextView) findViewById(R.id.home_inter_order_detail_air_end_tv);
        mTvTime = (TextView) findViewById(R.id.home_inter_order_detail_air_time_tv);

        //包车区域
        mRentInfoLayout = (LinearLayout) findViewById(R.id.home_inter_order_detail_rent_ll);
        mTvRentRange = (TextView) findViewById(R.id.home_inter_order_detail_rent_days_tv);
        mTvRentTime = (TextView) findViewById(R.id.home_inter_order_detail_rent_time_tv);
        mTvRentUpAddr = (TextView) findViewById(R.id.home_inter_order_detail_time_tv);

        mTvContacts = (TextView) findViewById(R.id.home_inter_order_detail_passenger_tv);

        mWechatLayout = (LinearLayout) findViewById(R.id.ll_order_detail_contacts);
        mTvWechat = (TextView) findViewById(R.id.home_inter_order_detail_wx_tv);

        mOverseasLayout = (LinearLayout) findViewById(R.id.ll_order_detail_overseas_phone);
        mTvOverseasPhone = (TextView) findViewById(R.id.home_inter_order_detail_overseas_phone_tv);

        mRemarksLayout = (LinearLayout) findViewById(R.id.ll_order_detail_remarks);
        mTvRemarks = (TextView) findViewById(R.id.tv_home_inter_order_detail_remarks);

        mDriverLayout = (LinearLayout) findViewById(R.id.home_inter_order_detail_driver_ll);
        mDriverNameLayout = (LinearLayout) findViewById(R.id.ll_order_detail_driver_name);
        mTvDriverName = (TextView) findViewById(R.id.home_inter_order_detail_driver_tv);

        mDriverPhoneLayout = (LinearLayout) findViewById(R.id.ll_order_detail_driver_phone);
        mTvDriverPhone = (TextView) findViewById(R.id.home_inter_order_detail_driver_phone_tv);

        mDriverRemarksLayout = (LinearLayout) findViewById(R.id.ll_order_detail_driver_remarks);
        mTvDriverRemarks = (TextView) findViewById(R.id.home_inter_order_detail_driver_others_tv);

        mOrderHint = (TextView) findViewById(R.id.home_inter_order_detail_tip_tv);

        mBtnPay = (Button) findViewById(R.id.home_inter_order_detail_to_pay_btn);

        // The popup views and mPaymentAdapter are created here, so findViews must run before
        // setListener, which attaches listeners to them.
        initPayPop();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            mOrderNo = bundle.getString("orderNo");
        }
    }

    @Override
    protected void initObjects() {
        mLeftBackAndRightTvAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        // The presenter receives mOrderNo at this point, so parseBundle must already have run for
        // it to get the real order number.
        mPresenter = new IntlOrderDetailPresenter(this, mOrderNo);
    }

    @Override
    protected void initData() {
        // The top bar's right-hand text is the cancel-order label. Its clicks go to
        // cancelOrderPre, and cancelBtnVisibility can hide it.
        mLeftBackAndRightTvAdapter.setRightTextStr(getString(R.string.intl_cancel_order));
        mTopbarView.setAdapter(mLeftBackAndRightTvAdapter);
        setTitle(getTitle());

        // This is the first load of the order. The payment success callbacks below call
        // requestOrderDetail(false) to refresh it.
        mPresenter.requestOrderDetail(true);
    }

    @Override
    protected void setListener() {
        mReloadButton.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mTvPopCancel.setOnClickListener(this);
        // Each popup row carries a PaymentInfo: its payType goes to the presenter and the popup
        // closes. A null item starts no payment and leaves the popup open.
        mPaymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapt, View view, int position) {
                IntlPaymentResponse.PaymentInfo item = (IntlPaymentResponse.PaymentInfo) adapt.getItem(position);
                if (item != null) {
                    mPresenter.toPay(item.payType);
                    mPopupWindow.dismiss();
                }
            }
        });
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消订单
                mPresenter.cancelOrderPre();
            }
        });
        // The top-bar back button does the same as the hardware back key in onKeyDown.
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bacIntlkHome();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_inter_order_detail_to_pay_btn == id) {
            // The pay button does not start a payment directly. It asks the presenter for the
            // available payment modes, which return through showPaymentPop.
            mPresenter.requestPaymentMode();
        } else if (R.id.tv_pop_cancel == id) {
            // Closing the popup with its cancel text is counted the same way as a cancel reported
            // by either payment SDK.
            mPresenter.countCancelPay();
            //关闭
            mPopupWindow.dismiss();
        }
    }


    private void initPayPop() {
        mPopView = (RelativeLayout) getLayoutInflater().inflate(R.layout.inter_order_pay_pop, null);

        // MATCH_PARENT in both directions makes the popup as large as the window.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mTvPopCancel = (TextView) mPopView.findViewById(R.id.tv_pop_cancel);

        mRvChargeType = (RecyclerView) mPopView.findViewById(R.id.charge_recycler);

        mTvPopChargeTitle = (TextView) mPopView.findViewById(R.id.tv_pop_charge_title);

        initChargeTypeAdapter();
    }

    private void initChargeTypeAdapter() {
        mPaymentAdapter = new IntlPaymentAdapter();
        AdaptiveLinearLayoutManager manager = new AdaptiveLinearLayoutManager(this);
        mRvChargeType.setLayoutManager(manager);
        // This gives a vertical list with a divider drawn between payment rows.
        mRvChargeType.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvChargeType.setAdapter(mPaymentAdapter);
    }

    @Override
    public void showLoadingLayout() {
        mViewLoading.startLoading();
    }

    @Override
    public void closeLoadingLayout() {
        mViewLoading.stopLoading();
    }

    @Override
    public void failedLoadingLayout() {
        mViewLoading.failedLoading();
    }

    @Override
    public void orderStatusChange(int imvResId, String orderStatus, String amount) {
        mImvOrderIcon.setImageResource(imvResId);
        mTvOrderStatus.setText(orderStatus);
        mTvOrderAmount.setText(amount);
    }

    @Override
    public void setServiceType(String serviceType) {
        mTvServiceType.setText(serviceType);
    }

    @Override
    public void setCarProperty(String carType, String seats, String luggage) {
        mTvCarType.setText(carType);
        mTvSeats.setText(seats);
        mTvLuggage.setText(luggage);
    }

    @Override
    public void showAirportInfo(String upAddr, String offAddr, String time) {
        mAirportLayout.setVisibility(View.VISIBLE);
        mRentInfoLayout.setVisibility(View.GONE);
        mTvUpAddr.setText(upAddr);
        mTvOffAddr.setText(offAddr);
        mTvTime.setText(time);
    }

    @Override
    public void showRentInfo(String rentRange, String rentTime, String upAddr) {
        mRentInfoLayout.setVisibility(View.VISIBLE);
        mAirportLayout.setVisibility(View.GONE);
        mTvRentRange.setText(rentRange);
        mTvRentTime.setText(rentTime);
        mTvRentUpAddr.setText(upAddr);
    }

    @Override
    public void setPassengerName(String name) {
        mTvContacts.setText(name);
    }

    @Override
    public void setPassengerWechat(String wechat) {
        // Like the other optional rows below, this row is hidden when the value is null or empty
        // (TextUtils.isEmpty) and shown with the text otherwise.
        if (!TextUtils.isEmpty(wechat)){
            mWechatLayout.setVisibility(View.VISIBLE);
            mTvWechat.setText(wechat);
        }else {
            mWechatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPassengerOverseasPhone(String phone, String areaCode) {
        // Only phone decides visibility. areaCode is prepended with no separator, so "+1" and
        // "5550100" give "+15550100".
        if (!TextUtils.isEmpty(phone)){
            mOverseasLayout.setVisibility(View.VISIBLE);
            mTvOverseasPhone.setText(areaCode + phone);
        }else {
            mOverseasLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setPassengerRemarksPhone(String remarks) {
        if (!TextUtils.isEmpty(remarks)){
            mRemarksLayout.setVisibility(View.VISIBLE);
            mTvRemarks.setText(remarks);
        }else {
            mRemarksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDriverName(String name) {
        // Each driver row hides on its own. The whole driver block is toggled separately by
        // showDriverInfo and hideDriverInfo, so a row shown here stays invisible while that block
        // is hidden.
        if (!TextUtils.isEmpty(name)){
            mDriverNameLayout.setVisibility(View.VISIBLE);
            mTvDriverName.setText(name);
        }else {
            mDriverNameLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setDriverPhone(String phone) {
        if (!TextUtils.isEmpty(phone)){
            mDriverPhoneLayout.setVisibility(View.VISIBLE);
            mTvDriverPhone.setText(phone);
        }else {
            mDriverPhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDriverRemarks(String remarks) {
        if (!TextUtils.isEmpty(remarks)){
            mDriverRemarksLayout.setVisibility(View.VISIBLE);
            mTvDriverRemarks.setText(remarks);
        }else {
            mDriverRemarksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDriverInfo() {
        mDriverLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDriverInfo() {
        mDriverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void payButtonVisibility(boolean visibility) {
        int vis = visibility ? View.VISIBLE : View.GONE;
        mBtnPay.setVisibility(vis);
    }

    @Override
    public void showOrderTip(CharSequence tip) {
        // A CharSequence lets the presenter pass styled text. A null or empty tip hides the hint.
        if (TextUtils.isEmpty(tip)){
            mOrderHint.setVisibility(View.GONE);
        }else {
            mOrderHint.setVisibility(View.VISIBLE);
            mOrderHint.setText(tip);
        }
    }

    @Override
    public void showPaymentPop(List<IntlPaymentResponse.PaymentInfo> data, String amount) {
        // The title is the inter_order_pay_order_rmb string filled with the amount string as
        // given.
        mTvPopChargeTitle.setText(getString(R.string.inter_order_pay_order_rmb, amount));

        mPaymentAdapter.setNewData(data);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        // The popup is not shown while the activity is finishing, because adding a window to a
        // finishing activity can fail. The title and list above are still updated.
        if (mPopupWindow != null && !isFinishing()) {
            // Setting a background and making the popup focusable lets it take key events, so the
            // back key dismisses it instead of reaching onKeyDown.
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.DialogAnimBottom);
            mPopupWindow.showAtLocation(mPopView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void aliPay(String orderInfo, String orderName, String orderNo) {
        AppConfig appConfig = AppConfig.builder()
                .setMerchantId("")
                .setAppId("")
                .setMerchantId("")
                .setPrivateKey("")
                .build();
        PayConfig.getInstance().setBaseConfig(appConfig);
        AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(this)
                //订单编号
                .setOrderNo(orderNo)
                //订单金额 两位小数
                .setAmount(orderInfo)
                //订单名称
                .setSubject(getString(R.string.my_account_charge))
                //订单描述
                .setBody(orderName)
                //订单标题
                .setAppName(getString(R.string.app_name))
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String result) {
                        //支付成功刷新状态
                        mPresenter.requestOrderDetail(false);
                        mPresenter.countPaySuccess();
                        showToast(R.string.intl_pay_success);
                    }

                    @Override
                    public void onFailure(String result) {
                        showToast(R.string.intl_pay_failure);
                    }

                    @Override
                    public void onCancel(String result) {
                        showToast(R.string.intl_pay_cancel);
                        mPresenter.countCancelPay();
                    }

                    @Override
                    public void onPending(String result) {
                    }
                })
                .build();
        PayManager.getInstance().payLegacy(payBase);
    }

    @Override
    public void wechatPay(IntlWxPayOrderResponse.WxPayOrder wxPayOrder) {
        //初始化微信信息
        String wxID = MetaDataUtils.getString(getContext(), "WX_ID");
        TokenHolder tokenHolder = TokenHolder.create().setToken(wxID);
        PayConfig.getInstance().setWxConfig(tokenHolder);
        //初始化微信订单
        WXPayRequest wxRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(this)
                .setAppId(wxPayOrder.appid)
                .setPartnerId(wxPayOrder.partnerid)
                .setPrepayId(wxPayOrder.prepayid)
                .setNonceStr(wxPayOrder.noncestr)
                .setTimeStamp(wxPayOrder.timestamp)
                .setPackageValue(wxPayOrder.packageX)
                .setSign(wxPayOrder.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.requestOrderDetail(false);
                        mPresenter.countPaySuccess();
                        showToast(R.string.intl_pay_success);
                    }

                    @Override
                    public void onError(String errMsg) {
                        showToast(R.string.intl_pay_failure);
                    }

                    @Override
                    public void onCancel() {
                        showToast(R.string.intl_pay_cancel);
                        mPresenter.countCancelPay();
                    }
                })
                .build();
        PayManager.getInstance().payWeixin(wxRequest);
    }

    @Override
    public void showCancelDialog(String msg) {
        // The message text comes from the presenter. The confirm button dismisses the dialog and
        // then calls cancelOrder; the other button only dismisses.
        DialogHelper.showTwoButtonDialogRes(this, R.string.intl_cancel_order_hint, 3, msg, R.string.intl_cancel_order_sure, R.string.intl_cancel_order_no, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                mPresenter.cancelOrder();
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void cancelBtnVisibility(boolean visibility) {
        int vis = visibility ? View.VISIBLE : View.GONE;
        View rightView = mTopbarView.getRightView();
        // When the top bar has no right view, the visibility request is ignored.
        if (rightView != null) {
            rightView.setVisibility(vis);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it runs bacIntlkHome instead of the default finish, matching
        // the top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bacIntlkHome();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finishes this screen, and also finishes the entry at ActivityStack index size-2 when it is
     * an InterSelectCarActivity. For example, a stack of [home, InterSelectCarActivity, this] has
     * size 3, so index 1 is the car screen; both close and home shows. With fewer than two
     * entries, only this activity finishes.
     */
    private void bacIntlkHome() {
        if (ActivityStack.size() >= 2) {
            AppCompatActivity activityByIndex = ActivityStack.getActivity(ActivityStack.size() - 2);
            if (activityByIndex != null && activityByIndex instanceof InterSelectCarActivity) {
                ActivityStack.finishActivity(ActivityStack.size() - 2, false);
            }
        }
        finish();
    }
}
