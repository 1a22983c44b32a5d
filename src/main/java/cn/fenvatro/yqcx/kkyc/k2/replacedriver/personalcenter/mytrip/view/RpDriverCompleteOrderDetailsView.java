/*
 * Shows a finished driver-service order as one card: the fare and coupon line, the driver's
 * avatar, rating, years and service count, and a bottom button that either starts payment or opens
 * the rating screen. The host calls setOrderData to fill the card and setActivity to supply the
 * activity and presenter that click handlers need. tripDataStatus is the state shared by
 * setOrderData, setPayStateData, onClick and toJumpPraiseOrPay: 9 means payment is due, 70 means a
 * comment is due. On payment success the view sends a local broadcast rather than updating itself.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.DriverPhone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.MyRatingBar;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.DriverInfo;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.RpDriverRateActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverEvaluationResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverBillDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderPresenter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.TripResponse;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valmetor.pay.PayCallback;
import com.valmetor.pay.PayLauncher;

/**
 * Consumes every touch itself and handles clicks on five child views. The host must call
 * setActivity before customer-service or pay/comment clicks, because both use mActivity.
 */
public class RpDriverCompleteOrderDetailsView extends LinearLayout implements View.OnClickListener{

    private String cityId;
    private View completeOrderBottomLine;
    private TextView completeOrderCallPhoneBtn;
    private LinearLayout completeOrderCallPhoneLayout;
    private ImageView completeOrderCar;
    private TextView completeOrderContactCustomerServiceBtn;
    private LinearLayout completeOrderContactCustomerServiceLayout;
    private ImageView completeOrderDriverAvatar;
    private TextView completeOrderDriverCarPlate;
    private LinearLayout completeOrderDriverInfo;
    private TextView completeOrderDriverName;
    private MyRatingBar completeOrderDriverRate;
    private TextView completeOrderDriverSafeMiles;
    private TextView completeOrderDriverScore;
    private View completeOrderDriverTopLine;
    private TextView completeOrderDriverYears;
    private TextView completeOrderPayCommentsTv;
    private TextView completeOrderPayCouponsTv;
    private TextView completeOrderPayFee;
    private LinearLayout completeOrderPayFeeLayout;
    private TextView completeOrderSeeFeesDetail;
    private LinearLayout completeOrderWhyLayout;
    private TextView completeOrderWriteAReceipt;
    /**
     * Host activity used for dialogs and the pay launcher; release() clears it.
     */
    private AppCompatActivity mActivity;
    private Context mContext;
    private String mDriveId;
    /**
     * JSON form of the last evaluation passed to setEvaluationData, handed unchanged to the rating
     * screen; null if that method was never called.
     */
    private String mEvaluationGsonData;
    private View.OnClickListener mImClickListener;
    private DriverPhone.CallPhoneListener mOnCallPhoneClickListener;
    private String mOrderId;
    private String mPayCouponsValue;
    private String mPostPayValue;
    private RpDriverCompleteOrderPresenter mPresenter;
    private View rpdriverCompleteOrderCancelOrderLine;
    private TextView rpdriverProcessOrderCanCancelBtn;
    private LinearLayout rpdriverProcessOrderCanCancelLayout;
    private View rpdriverProcessOrderCanCancelLine;
    private final int CONSTANT_DELAY_SHOW_PAY_PRAISE = 1000;
    /**
     * When false, a tap on the call layout reports onCallPhoneDenied instead of onCallPhone.
     */
    private boolean canCallPhone = true;
    /**
     * Order state code. 9 makes the bottom button start payment and 70 makes it open the rating
     * screen. 6 only affects how the fee is shown. The default 1 triggers neither action.
     */
    private int tripDataStatus = 1;


    public RpDriverCompleteOrderDetailsView(Context context) {
        super(context);
        initView(context);
    }

    public RpDriverCompleteOrderDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RpDriverCompleteOrderDetailsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so each construction path inflates the same layout into
     * this view and binds the same children.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.rp_driver_complete_order_view_layout, this, true);
        findView();
        // Raises the driver-info card with an elevation taken from resources; ViewCompat makes the
        // call work across API levels.
        ViewCompat.setElevation(completeOrderDriverInfo, getResources().getDimension(R.dimen.elevation));
    }

    /**
     * Binds child views and registers this view as click listener on the fee-detail, receipt,
     * call-phone, customer-service and pay/comment views, the five targets onClick compares
     * against.
     */
    private void findView(){
        completeOrderDriverInfo =  (LinearLayout)findViewById(R.id.rpdriver_complete_order_driver_info);
        completeOrderPayFee = (TextView) findViewById(R.id.rpdriver_complete_order_pay_fee);
        completeOrderPayCouponsTv = (TextView) findViewById(R.id.rpdriver_complete_order_pay_coupons_tv);
        completeOrderSeeFeesDetail = (TextView) findViewById(R.id.rpdriver_complete_order_see_fees_detail);
        completeOrderSeeFeesDetail.setOnClickListener(this);
        completeOrderWriteAReceipt = (TextView) findViewById(R.id.rpdriver_complete_order_write_a_receipt);
        completeOrderWriteAReceipt.setOnClickListener(this);
        completeOrderPayFeeLayout = (LinearLayout) findViewById(R.id.rpdriver_complete_order_pay_fee_layout);
        completeOrderWhyLayout = (LinearLayout) findViewById(R.id.rpdriver_complete_order_why_layout);
        completeOrderDriverTopLine = findViewById(R.id.rpdriver_complete_order_driver_top_line);
        completeOrderDriverAvatar = (ImageView) findViewById(R.id.rpdriver_complete_order_driver_avatar);
        completeOrderCar = (ImageView) findViewById(R.id.rpdriver_complete_order_car);
        completeOrderDriverName = (TextView) findViewById(R.id.rpdriver_complete_order_driver_name);
        completeOrderDriverRate = (MyRatingBar) findViewById(R.id.rpdriver_complete_order_driver_rate);
        completeOrderDriverScore = (TextView) findViewById(R.id.rpdriver_complete_order_driver_score);
        completeOrderDriverCarPlate = (TextView) findViewById(R.id.rpdriver_complete_order_driver_car_plate);
        completeOrderDriverYears = (TextView) findViewById(R.id.rpdriver_complete_order_car_driver_years);
        completeOrderDriverSafeMiles = (TextView) findViewById(R.id.rpdriver_complete_order_driver_safe_miles);
        rpdriverProcessOrderCanCancelLayout = (LinearLayout) findViewById(R.id.rpdriver_process_order_can_cancel_layout);
        rpdriverProcessOrderCanCancelBtn = (TextView) findViewById(R.id.rpdriver_process_order_can_cancel_btn);
        rpdriverProcessOrderCanCancelLine = findViewById(R.id.rpdriver_process_order_can_cancel_line);
        completeOrderCallPhoneLayout = (LinearLayout) findViewById(R.id.rpdriver_complete_order_call_phone_layout);
        completeOrderCallPhoneBtn = (TextView) findViewById(R.id.rpdriver_complete_order_call_phone_btn);
        rpdriverCompleteOrderCancelOrderLine = findViewById(R.id.rpdriver_complete_order_cancel_order_line);
        completeOrderCallPhoneLayout.setOnClickListener(this);
        completeOrderContactCustomerServiceLayout = (LinearLayout) findViewById(R.id.rpdriver_complete_order_contact_customer_service_layout);
        completeOrderContactCustomerServiceBtn = (TextView) findViewById(R.id.rpdriver_complete_order_contact_customer_service_btn);
        completeOrderContactCustomerServiceLayout.setOnClickListener(this);
        completeOrderPayCommentsTv = (TextView) findViewById(R.id.rpdriver_complete_order_pay_comments_tv);
        completeOrderPayCommentsTv.setOnClickListener(this);
        completeOrderBottomLine = findViewById(R.id.rpdriver_complete_order_bottom_line);
    }

    /**
     * Copies ids, price and coupon amount into fields for later clicks, then fills the fee area,
     * driver card and bottom button. A null order hides the whole view.
     */
    public void setOrderData(@NonNull TripResponse.TripOrder tripOrder, int tripDataStatus) {
        if (null != tripOrder) {
            mOrderId = tripOrder.getOrderId();
            mDriveId = tripOrder.getDriverId();
            cityId = tripOrder.getCityId();
            this.tripDataStatus = tripDataStatus;
            mPostPayValue = tripOrder.getPrice();
            // The coupon amount is kept; toJumpPraiseOrPay reads it back to build the coupon line
            // shown in the pay dialog.
            mPayCouponsValue = tripOrder.getCouponSettleAmount();
            setVisibility(VISIBLE);
            // status 6 with nothing to pay: hide the fee part
            if (tripDataStatus == 6 && CoordinateParser.parseDouble(tripOrder.getPrice()) <= 0) {
                // For example, a price of "0" parses to 0, so the fee, coupon, explanation area
                // and bottom button are hidden.
                setCancelOrderView();
            }else {
                completeOrderPayFee.setText(tripOrder.getPrice());
                // Status 6 with a positive price still shows the fare, but never the coupon line.
                if (tripDataStatus == 6) {
                    completeOrderPayCouponsTv.setVisibility(View.GONE);
                    completeOrderPayCouponsTv.setText("");
                } else {
                    if (!TextUtils.isEmpty(tripOrder.getCouponSettleAmount())) {
                        // For example, "5" parses to 5.0 and the coupon text is filled with "5.0",
                        // since a double is appended to a string. A zero or empty amount hides the
                        // line.
                        double couponSettle = CoordinateParser.parseDouble(tripOrder.getCouponSettleAmount());
                        if (couponSettle > 0) {
                            completeOrderPayCouponsTv.setVisibility(View.VISIBLE);
                            completeOrderPayCouponsTv.setText(mContext.getResources().getString(R.string.rpdriver_trip_order_coupon_settle_amount_fee, "" + couponSettle));
                        } else {
                            completeOrderPayCouponsTv.setVisibility(View.GONE);
                            completeOrderPayCouponsTv.setText("");
                        }
                    } else {
                        completeOrderPayCouponsTv.setVisibility(View.GONE);
                        completeOrderPayCouponsTv.setText("");
                    }
                }
            }
            // The order must carry driver info; its fields are read without a null check.
            DriverInfo info = tripOrder.getDriverInfo();
            GlideImageLoader.load(mContext, info.pictureSmall, completeOrderDriverAvatar, new RequestOptions().transform(new GlideImageTransform(mContext)).placeholder(R.drawable.driver_default));
            completeOrderDriverName.setText(info.name);
            // The same newLevel value drives both the star bar and the numeric score text.
            completeOrderDriverRate.setStar(info.newLevel);
            completeOrderDriverScore.setText(info.newLevel + "");
            completeOrderDriverYears.setText(mContext.getResources().getString(R.string.rpdriver_complete_order_driver_years_txt,info.year));
            completeOrderDriverSafeMiles.setText(mContext.getResources().getString(R.string.rpdriver_complete_order_driver_safe_times_txt,info.serviceTimes));
            completeOrderDriverCarPlate.setText(info.driverId);
            // The button is shown first, and the branch below hides it again unless payment or a
            // comment is pending.
            setBottomBtnDisp(true);
            if (tripDataStatus == 9) {  //未支付
                completeOrderPayCommentsTv.setTextColor(mContext.getResources().getColor(R.color.ved6253));
                completeOrderPayCommentsTv.setText(R.string.rpdriver_trip_please_commit_pay);
                this.tripDataStatus = 9;
            } else if ("1".equals(tripOrder.getCanComment())
                    && "n".equals(tripOrder.getIsComment().toLowerCase())) { // 未评论
                completeOrderPayCommentsTv.setTextColor(mContext.getResources().getColor(R.color.v555555));
                completeOrderPayCommentsTv.setText(R.string.complete_order_pay_comments_txt);
                // Rewriting the status to 70 is what makes a later button tap open the rating
                // screen instead of doing nothing.
                this.tripDataStatus = 70;
            }else {
                setBottomBtnDisp(false);
            }

        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Collapses everything money-related for an order with nothing to pay, keeping only the driver
     * card.
     */
    private void setCancelOrderView() {
        completeOrderPayFeeLayout.setVisibility(GONE);
        completeOrderPayCouponsTv.setVisibility(GONE);
        completeOrderWhyLayout.setVisibility(GONE);
        completeOrderDriverTopLine.setVisibility(GONE);
        setBottomBtnDisp(false);
    }

    /**
     * Both values are needed before clicks: the activity hosts dialogs and payment, and the
     * presenter fetches post-pay data.
     */
    public void setActivity(AppCompatActivity activity, RpDriverCompleteOrderPresenter presenter) {
        this.mActivity = activity;
        this.mPresenter = presenter;
    }

    public void setCallPhoneClickListener(DriverPhone.CallPhoneListener listener) {
        mOnCallPhoneClickListener = listener;
    }

    /**
     * 用于打开或者关闭拨打电话功能
     */
    public void setCanCallPhone(boolean canCallPhone) {
        this.canCallPhone = canCallPhone;
        switchPhoneImg();
    }

    private void switchPhoneImg() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true claims every touch reaching this view, so taps on empty areas never fall
     * through to views behind the card.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Shows or hides the pay/comment button together with its divider line.
     */
    public void setBottomBtnDisp(boolean isDisp) {
        if (isDisp) {
            completeOrderPayCommentsTv.setVisibility(View.VISIBLE);
            completeOrderBottomLine.setVisibility(View.VISIBLE);
        }else {
            completeOrderPayCommentsTv.setVisibility(View.GONE);
            completeOrderBottomLine.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        // Dispatches by identity against the bound child views; clicks from any other view are
        // ignored.
        if (view == completeOrderWriteAReceipt) {
            // the receipt button has no action here
        } else if (view == completeOrderSeeFeesDetail) {
            RpDriverBillDetailActivity.start(mContext, mOrderId,cityId,"40");  // 代驾的OrderType：40
        } else if (view == completeOrderContactCustomerServiceLayout){
            showCustomerCall();
        } else if (view == completeOrderCallPhoneLayout) {
            // With no listener set, a tap on the call layout does nothing, whatever canCallPhone
            // is.
            if (mOnCallPhoneClickListener != null) {
                if (canCallPhone) {
                    mOnCallPhoneClickListener.onCallPhone();
                } else {
                    mOnCallPhoneClickListener.onCallPhoneDenied();
                }
            }
        } else if (view == completeOrderPayCommentsTv) {
            // When payment is due, the presenter is asked for post-pay data instead of opening
            // payment directly. toJumpPraiseOrPay handles every other status, and only 70 leads
            // anywhere.
            if (tripDataStatus == 9) {
                mPresenter.fetchPostPayData();
                return;
            }
            toJumpPraiseOrPay();
        }
    }
    /**
     * Confirmation dialog: cancel only dismisses it, while confirm dismisses and dials the support
     * number stored in string resources.
     */
    private void showCustomerCall() {
        DialogHelper.showCustomDialog(mActivity, new SYDialog.SYDialogBuilder(mActivity)
                .setLayoutType(3)
                .setTitle("")
                .setIconType(3)
                .setMessage(ResourceUtils.getString(R.string.tx_replace_driver_trip_call_customer_action))
                .addAction(0, ResourceUtils.getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog sydialog, int i) {
                        sydialog.dismiss();
                    }
                })
                .addAction(0, ResourceUtils.getString(R.string.tx_replace_driver_trip_call_customer_ok), 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog sydialog, int i) {
                        sydialog.dismiss();
                        ActivityLauncher.callPhone(mActivity, ResourceUtils.getString(R.string.tx_replace_driver_setting_tel));
                    }
                }));
    }


    /**
     * Serialises the evaluation with Gson so it can travel to the rating screen as a plain string.
     */
    public void setEvaluationData(RpDriverEvaluationResponse evaluationData){
        Gson gson = new Gson();
        mEvaluationGsonData = gson.toJson(evaluationData);
    }

    //支付后更新按钮状态
    public void setPayStateData(int tripStatus){
        // Sets the button text and colour for the new status, then acts on it at once: 9 launches
        // payment and 70 opens the rating screen.
        tripDataStatus = tripStatus;
        if (tripDataStatus == 9) {  //未支付
            completeOrderPayCommentsTv.setTextColor(mContext.getResources().getColor(R.color.ved6253));
            completeOrderPayCommentsTv.setText(R.string.rpdriver_trip_please_commit_pay);
            tripDataStatus = 9;
        } else if (tripStatus == 70) { // 未评论
            completeOrderPayCommentsTv.setTextColor(mContext.getResources().getColor(R.color.v555555));
            completeOrderPayCommentsTv.setText(R.string.complete_order_pay_comments_txt);
        }else {
            setBottomBtnDisp(false);
        }
        toJumpPraiseOrPay();
    }

    private void toJumpPraiseOrPay(){
        // Status 9 builds and sends a payment request for the stored order and price; status 70
        // opens the rating screen; any other status does nothing.
        if (tripDataStatus == 9) {  //未支付
            String title = mActivity.getResources().getString(R.string.rpdriver_pay_rest_fee_title);
            String amountText = "";
            // A stored coupon of "3" parses to 3, so the coupon text is built from the raw string
            // "3". Zero or less leaves the text empty.
            if (CoordinateParser.parseDouble(mPayCouponsValue) > 0) {
                amountText = mActivity.getResources().getString(R.string.rpdriver_trip_order_coupon_settle_amount_fee, mPayCouponsValue);
            }
            // The request carries the login token, order id, product name, a callback address from
            // ApiUrls and the stored price as amount; the coupon text also goes to the builder.
            new PayLauncher.PayLauncherBuilder(mActivity)
                    .setToken(LoginManager.getToken())
                    .setChannelId("6")
                    .setSources(1)
                    .setPayMode("-1")
                    .setShowSuccessTip(false)
                    .setScene(0)
                    .setDialogTitle("amount")
                    .setOrderNo(mOrderId)//订单号
                    .setTitle(title)
                    .setProductName(ResourceUtils.getString(R.string.home_replace_driver))//产品名称
                    .setBizCode(ApiUrls.edaiPayNotifyUrl())//支付回调地址
                    .setAmount(mPostPayValue)//订单金额
                    .setNotifyUrl(amountText)
                    .setCallback(new PayCallback() {
                        @Override
                        public void onSuccess(String paymentNumber) {
                            // Success is reported through a local broadcast carrying the order id
                            // and a true paySuccess flag, so only receivers registered in this
                            // process with the same action see it.
                            Intent intent = new Intent();
                            intent.putExtra("orderId", mOrderId);
                            intent.putExtra("paySuccess", true);
                            intent.setAction("rp_driver_post_pay");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Only this exact error message gets a dialog; other errors and
                            // cancellation pass without anything shown to the user.
                            if ("weixin version not support".equals(errorMsg)) {
                                DialogHelper.showCustomDialog(mActivity, new SYDialog.SYDialogBuilder(getContext())
                                        .setMessage(ResourceUtils.getString(R.string.share_WX_not_install))
                                        .setCancelable(false)
                                        .setTitle(ResourceUtils.getString(R.string.txt_tip))
                                        .addAction(0, ResourceUtils.getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                            @Override
                                            public void onClick(SYDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }));
                            }
                        }

                        @Override
                        public void onCancel(String msg) {

                        }
                    })
                    .build()
                    .send();

        } else if(tripDataStatus == 70) { // 未评论
            // Passes the serialised evaluation from setEvaluationData along with the order and
            // driver ids; the final false is forwarded as given.
            RpDriverRateActivity.start(mContext, mOrderId, mDriveId, mEvaluationGsonData,false);
        }
    }


    /**
     * Drops the activity reference when the host is done; clicks that need mActivity require
     * another setActivity call afterwards.
     */
    public void release() {
        mActivity = null;
    }
}
